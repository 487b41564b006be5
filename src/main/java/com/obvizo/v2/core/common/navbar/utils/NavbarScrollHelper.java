package com.obvizo.v2.core.common.navbar.utils;

import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.views.ObservableNestedScrollView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * Classe helper qui permet de lier le scroll de certaines scrollviews à la navbar pour animer transparence/hide
 * Il suffit d'appler le builder en indiquand quelle view scroll pour chaque item, le Builder s'occupe du reste.
 * Le helper maintient également la hauteur scrollée par la scrollview dans la navbar.
 *
 * Les listviews nécessitent un ListViewScrollTracker (@see com.obvizo.v2.core.common.navbar.utils.ListViewScrollTracker)
 */

public class NavbarScrollHelper {

	/**
	 * Only Builder creates it, and each of its setters attaches a listener as soon as the view is
	 * given.
	 */
	private NavbarScrollHelper(CommonNavbar navbar) {
		mNavbar = navbar;
	}

	private CommonNavbar mNavbar;

	// Seuil de décalage de scroll transmis à la navbar
	private int mThreshold = 0;

	// Helper servant à suivre le scroll de la listview, instancié lorsqu'une listview est liée au helper
	private ListViewScrollTracker mListViewScrollTracker;

	// Récupère le scroll de la subsection actuellement affichée
	private int getCurrentSubsectionScrollY(){
		return mNavbar.getCurrentSubsectionScrollY();
	}

	// Liaisons des listeners sur les différentes vues scrollables selon le module (@see NavbarScrollHelper.Builder)
	private void listenToAboutScrollView(AboutScrollView aboutScrollView){
		aboutScrollView.addOnScrollChangedCallback(aboutScrollViewScrollChangeListener );
	}

	/**
	 * setOnScrollListener replaces any listener already set on this list.
	 */
	private void listenToListviewScroll(ListView listView ){
		mListViewScrollTracker = new ListViewScrollTracker(listView);
		listView.setOnScrollListener(listviewScrollListener);
	}

	private void listenToObsevableNestedScrollViewScroll(ObservableNestedScrollView scrollView){
		// Nested and plain scroll views reuse the webview callback, which forwards old and new
		// scroll values as given.
		scrollView.addOnScrollChangedCallback(webviewScrollChangeListener );
	}

	private void listenToObsevableScrollViewScroll(ObservableScrollView scrollView){
		scrollView.addOnScrollChangedCallback(webviewScrollChangeListener );
	}

	private void listenToObsevableWebviewScroll(ObservableWebView webView ){
		webView.addOnScrollChangedCallback(webviewScrollChangeListener );
	}

	private void listenToRecyclerScroll(RecyclerView recyclerView){
		recyclerView.addOnScrollListener( recyclerScrollListener );
	}


	// Met à jour dans la navbar le scroll courant de la subsection affichée
	private void updateCurrentSubsectionScrolledY(final int actualScroll){
		mNavbar.updateCurrentSubsectionScrolledY(actualScroll);
	}

	/**
	 * Passed unchanged to every notifyScrollChanged call.
	 */
	public void setThreshold( int threshold ){
		mThreshold = threshold;
	}

	// ------------------------------------------------
	// Listeners des différentes vues scrollables
	// ------------------------------------------------

	// Webview scroll
	private ObservableWebView.OnScrollChangedCallback webviewScrollChangeListener = new  ObservableWebView.OnScrollChangedCallback() {
		@Override
		public void onScroll(final int oldScrollValue, final int scrollValue) {

			// Events arriving without a navbar are dropped. The other listeners do the same.
			if( mNavbar == null ){
				return;
			}

			// Notification à la navbar du scroll de la subsection affichée
			mNavbar.notifyScrollChanged(scrollValue, oldScrollValue, mThreshold);
		}
	};

	// about scroll
	private  AboutScrollView.OnScrollChangedCallback aboutScrollViewScrollChangeListener = new  AboutScrollView.OnScrollChangedCallback() {
		@Override
		public void onScroll(int oldscrollValue, int scrollValue) {

			if( mNavbar == null ){
				return;
			}

			// Notification à la navbar du scroll de la subsection affichée
			mNavbar.notifyScrollChanged(scrollValue, oldscrollValue, mThreshold);
		}
	};

	// Listview scrolls
	private  AbsListView.OnScrollListener listviewScrollListener = new AbsListView.OnScrollListener() {

		boolean mUserScrolled = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Suivi d'un scroll initié par l'utilisateur (toucher)
			switch(scrollState) {
				case SCROLL_STATE_TOUCH_SCROLL:
					mUserScrolled = true;
					break;

			}
		}

		// Adds the tracker's delta to the stored scroll, notifies, then stores. Stored 300 and
		// delta 40 give notify(340, 300), then 340 is stored. Storing first would pass the new
		// value as the previous one.
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			if( mNavbar == null ){
				return;
			}

			// Récupération du scroll selon l'offset de d'item retourné par le tracker par rapport au dernier scroll stocké dans la navbar
			final int actualScroll = getCurrentSubsectionScrollY()
					+ mListViewScrollTracker
					.calculateIncrementalOffset( firstVisibleItem, visibleItemCount);

			// Envoi à la navbar du scroll
			mNavbar.notifyScrollChanged(actualScroll,
					getCurrentSubsectionScrollY(), mThreshold);

			// Mise à jour du scroll courant en mémoire
			updateCurrentSubsectionScrolledY(actualScroll);
		}
	};

	// Recycler scroll
	private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener(){

		boolean mUserScrolled = false;

		@Override
		public void onScrolled(RecyclerView view, int dx, int dy) {
			if( mNavbar == null ){
				return;
			}

			// Only drags count. The flag is set on DRAGGING and cleared on IDLE, so a fling after
			// a drag is tracked, but scrolls started from code without a drag are not.
			if(mUserScrolled) {

				int subsectionIndex = mNavbar.getCurrentSubsectionIndex();
				// A recyclerTag other than -1 names the subsection this list belongs to. Otherwise
				// the displayed subsection is assumed.
				if( view.getTag( R.id.recyclerTag )!= null && (int)view.getTag( R.id.recyclerTag ) != -1 ){
					subsectionIndex = (int)view.getTag( R.id.recyclerTag );
				}

				// Scroll de la subsection de la recyclerview, remis à zéro si la liste est revenue en haut
				int actualScroll = mNavbar.getCurrentSubsectionScrollYForPosition( subsectionIndex ) + dy;
				// Summed dy values can drift, so at the very top the stored scroll is forced back
				// to 0.
				if( view.computeVerticalScrollOffset() == 0 && actualScroll != 0 ){
					actualScroll = 0;
				}

				// Envoi du scroll à la navbar si la slide est la subsection active
				if( subsectionIndex == mNavbar.getCurrentSubsectionIndex()) {
					mNavbar.notifyScrollChanged(actualScroll,
							mNavbar.getCurrentSubsectionScrollYForPosition(subsectionIndex), mThreshold);
				}

				// Mise à jour du scroll courant de la subsection en mémoire
				mNavbar.updateSubsectionScrolledY(subsectionIndex, actualScroll);
			}
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch (newState) {
				case RecyclerView.SCROLL_STATE_IDLE:
					mUserScrolled = false;
					break;
				case RecyclerView.SCROLL_STATE_DRAGGING:
					mUserScrolled = true;
					break;
			}
		};
	};

	// ------------------------------------------------
	// Builder permettant d'obtenir un scroll helper en lui liant chaque listener
	// ------------------------------------------------

	public static class Builder{

		/**
		 * Every setter acts on this one instance. build() returns it as is, so repeated calls
		 * share it.
		 */
		NavbarScrollHelper helper;

		public Builder( CommonNavbar navbar){
			helper = new NavbarScrollHelper( navbar );
		}

		public NavbarScrollHelper build(){
			return helper;
		}

		/**
		 * Listeners read the threshold at each event, so it can be set before or after the views.
		 */
		public Builder setAnimThreshold( int threshold ){
			helper.setThreshold( threshold );
			return this;
		}

		// Listeners des différents types de View scrollable selon la subsection affichée
		public Builder setScrollView(ObservableScrollView scrollView){
			helper.listenToObsevableScrollViewScroll(scrollView);
			return this;
		}

		public Builder setScrollView(ObservableNestedScrollView scrollView){
			helper.listenToObsevableNestedScrollViewScroll(scrollView);
			return this;
		}

		public Builder setWebview(ObservableWebView webView) {
			helper.listenToObsevableWebviewScroll( webView );
			return this;
		}

		public Builder setListview(ListView listView) {
			helper.listenToListviewScroll( listView );
			return this;
		}

		public Builder setRecycler(RecyclerView recyclerView) {
			helper.listenToRecyclerScroll( recyclerView );
			return this;
		}

		public Builder setAboutScrollView(AboutScrollView aboutScrollView) {
			helper.listenToAboutScrollView( aboutScrollView );
			return this;
		}

	}

}
