/*
 * A search bar for one section. The layout holds a search icon, a text field and a clear button,
 * and initUI styles them from the section's settings and wires all listeners. Text confirmed with
 * Enter is trimmed, recorded in the recent-search store and passed to the OnSearchListener, and
 * then the keyboard is hidden. Focus changes, clear-button taps and a hidden hardware keyboard are
 * all reported through onSearchFocusChanged. initUI must run before any user interaction, since
 * the listener, colors, icons and key handling are set only there.
 */
package com.obvizo.v2.core.searchv4.views;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.searchv4.UtilsSearch;
import com.obvizo.v2.core.searchv4.data.RecentSearchManager;
import com.obvizo.v2.data.Settings;

public class NavbarSearchView extends RelativeLayout implements View.OnClickListener {

	private static final int LAYOUT_ID = R.layout.search_navbar_view;

	/**
	 * Null until initUI, so every callback checks it before use.
	 */
	private OnSearchListener mOnSearchListener;
	private EditText mEditText;
	private ImageView mSearchImage;
	private ImageView mCrossImage;
	/**
	 * Key under which searches are recorded in RecentSearchManager; set by initUI.
	 */
	private String mSectionId;

	private GBRelativeLayout mContainer;

	public NavbarSearchView(Context context) {
		super(context);
		inflateLayout();
	}

	public NavbarSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	public NavbarSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflateLayout();
	}

	/**
	 * Every constructor calls this, so the child references exist before initUI or any getter uses
	 * them.
	 */
	private void inflateLayout() {
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
		mSearchImage = (ImageView) findViewById(R.id.iv_search_icon);
		mEditText = (EditText) findViewById(R.id.et_search_navbar);
		mCrossImage = (ImageView) findViewById(R.id.iv_search_cross);
		mContainer = (GBRelativeLayout) findViewById(R.id.search_navbar_container);
	}

	/**
	 * The text is read once and recorded for the section. It is reported only when a listener
	 * exists and the text is non-empty, and the keyboard is hidden only in that case. For example,
	 * "  news " is reported as "news", while "   " is never reported.
	 */
	public void executeSearch() {
		String searchKeyword = getSearchedText();

        RecentSearchManager.getInstance().putSearch(mSectionId, searchKeyword);

		if(mOnSearchListener != null && !getSearchedText().isEmpty()) {
			mOnSearchListener.onSearchPressed(searchKeyword);
			UtilsSearch.hideKeyboard(NavbarSearchView.this);
		}
	}

	public EditText getEditText(){
		return mEditText;
	}

	/**
	 * Surrounding whitespace is removed, so a field holding only spaces yields an empty string.
	 */
	public String getSearchedText(){
		return mEditText.getText().toString().trim();
	}

	public void initUI(String sectionId, OnSearchListener listener) {

		mSectionId = sectionId;
		mOnSearchListener = listener;

		int textColor = Settings.getGbsettingsSectionsSearchSearchbarTintcolor(sectionId);
		// The hint uses the tint color with a .7 opacity factor, so it is drawn fainter than typed
		// text.
		int hintColor = UiUtils.addOpacity(textColor, .7f);

		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					UtilsSearch.hideKeyboard(v);
				}
				if(mOnSearchListener != null) mOnSearchListener.onSearchFocusChanged(hasFocus);
			}
		});

		// Tapping a field that already has focus fires no focus change, so the click also reports
		// the current focus state.
		mEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnSearchListener != null) mOnSearchListener.onSearchFocusChanged(v.hasFocus());
			}
		});

		mEditText.setHintTextColor(hintColor);
		mEditText.setHint(Languages.getSearchPlaceholder());
		mEditText.setTextColor(textColor);
		mEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP runs one search per Enter press rather than one each
				// for the down and up events. Returning true consumes the key.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
					executeSearch();
					return true;
				}
				return false;
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The untrimmed text is checked, so the clear button appears as soon as any
				// character is typed, even a space.
				mCrossImage.setVisibility((s.toString().isEmpty() ? INVISIBLE : VISIBLE));
			}
            
        });

		GBIcon closeIcon = new GBIcon("close", textColor);
		mCrossImage.setImageBitmap(DataManager.instance().getSettingsIcon(closeIcon));
        mCrossImage.setContentDescription(Languages.getAccessibilityCustomSearchClearButton());
		mCrossImage.setOnClickListener(this);
		// Hidden until the text watcher sees non-empty text.
		mCrossImage.setVisibility(INVISIBLE);

		GBIcon searchIcon = new GBIcon("search", textColor);
		mSearchImage.setImageBitmap(DataManager.instance().getSettingsIcon(searchIcon));

		mContainer.setIsRtl(Settings.getGbsettingsSectionsIsrtl(sectionId));
	}

	@Override
	public void onClick(View v) {
		if (v == mCrossImage) {
			// Clearing the text fires the text watcher, which hides the clear button again. Focus
			// and the keyboard are then restored, and focus is reported as gained.
			mEditText.setText("");
			mEditText.requestFocus();
			mEditText.setSelected(true);
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			if(mOnSearchListener != null) mOnSearchListener.onSearchFocusChanged(true);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// When a hardware keyboard is hidden, the field is reported to the listener as unfocused.
		if(mOnSearchListener != null && newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
			mOnSearchListener.onSearchFocusChanged(false);
		}
	}

	/**
	 * Same clearing sequence as the clear button, but the listener is not notified.
	 */
	public void resetEditTextWithFocus(){
		mEditText.setText("");
		mEditText.requestFocus();
		mEditText.setSelected(true);
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

    /**
     * keyword must be non-null. The cursor is placed after its last character, and the text
     * watcher updates the clear button's visibility.
     */
    public void setSearchKeyword(String keyword) {
        mEditText.setText(keyword);
        mEditText.setSelection(keyword.length());
    }


	/**
	 * onSearchPressed receives only non-empty, trimmed keywords. onSearchFocusChanged can fire
	 * several times in a row with the same value.
	 */
	public interface OnSearchListener {
		public void onSearchPressed(String keyword);
		public void onSearchFocusChanged(boolean hasFocus);
	}


}
