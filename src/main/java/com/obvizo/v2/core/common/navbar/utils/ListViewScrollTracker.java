package com.obvizo.v2.core.common.navbar.utils;

import android.util.SparseArray;
import android.widget.AbsListView;

/**
 * Classe helper qui permet de suivre le scroll d'une Listview
 * Elle encapsule une SparseArray contenant le top des derniers elements de la listview
 * Il suffit d'appler le calculateIncrementalOffset à chaque update du scroll pour avoir l'offset en y du scroll.
 * En cas de scroll de plus grande amplitude que la liste ici affichée (ex: scroll d'un item sur 18 affichés)
 * on instancie un nouvel objet helper pour clear automatiquement les données
 *
 */
public class ListViewScrollTracker {

	private AbsListView mListView;
	private SparseArray mPositions;

	public ListViewScrollTracker(final AbsListView absListView) {
		mListView = absListView;
	}

	/**
	 * Returns how far the list moved since the last call, using the lowest position visible both
	 * times: item 5 at top 120, now 80, gives 40. Returns 0 on the first call or with no shared
	 * position.
	 */
	public int calculateIncrementalOffset(final int firstVisibleItem, final int visibleItemCount){
		final SparseArray oldPositions = mPositions;
		mPositions = new SparseArray();
		for( int i = 0; i < visibleItemCount; i++ ){
			mPositions.put(firstVisibleItem + i, mListView.getChildAt(i).getTop());
		}
		if(oldPositions != null) {
			for (int i = 0; i < oldPositions.size(); i++){
				final int index = oldPositions.keyAt(i);
				final int oldTop = (Integer)(oldPositions.get(index));
				final Integer newTop = (Integer)mPositions.get(index);
				if(newTop != null) {
					return oldTop - newTop;
				}
			}
		}
		return 0;
	}
}
