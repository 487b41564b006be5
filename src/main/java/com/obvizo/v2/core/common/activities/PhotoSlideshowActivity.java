/*
 * Opens a full-screen photo slideshow from a PhotoSlideshowInfos object that the caller passes as
 * the intent extra "EXTRA_SLIDESHOW_INFOS". onCreate reads that object, hands it to
 * CommonPhotoSlideshowView for the pages, and applies its background color and a tinted close icon
 * to the screen. The close icon finishes the activity, and onPause removes the system transition
 * when the activity is closing.
 */
package com.obvizo.v2.core.common.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CommonPhotoSlideshowView;

import java.io.Serializable;
import java.util.List;

public class PhotoSlideshowActivity extends FragmentActivity {

    /**
     * Holds the slideshow settings. It is Serializable so it can travel inside an Intent, and each
     * setter returns this so calls can be chained after the constructor.
     */
    public static class PhotoSlideshowInfos implements Serializable {
		
		public PhotoSlideshowInfos(String sectionId, List<String> listUrls, String selectedUrl) {
			mSectionId = sectionId;
			mListUrls = listUrls;
			mSelectedUrl = selectedUrl;  // Une des URLs parmi celles de la liste
			// Both values start at 0, so the caller has to set them afterwards to start from an
			// existing image position.
			mImageYStarterPos = 0;  // Y de départ de l'animation (peut être modifié s'il y a des transitions d'animations existantes)
			mImageOriginalHeight = 0;  // Hauteur de base de l'image (peut être modifié s'il y a des transitions d'animations existantes)
		}

		public int getBackgroundColor() {
			return mBackgroundColor;
		}

		public int getCloseCrossColor() {
			return mCloseCrossColor;
		}

		public int getImageOriginalHeight() {
			return mImageOriginalHeight;
		}

		public int getImageYStarterPos() {
			return mImageYStarterPos;
		}

		public List<String> getListUrls() {
			return mListUrls;
		}

		public int getPagerBackgroundColor() {
			return mPagerBackgroundColor;
		}

		public float getPagerBackgroundOpacity() {
			return mPagerBackgroundOpacity;
		}

		public int getPagerOnColor() {
			return mPagerOnColor;
		}

		public String getSectionId() {
			return mSectionId;
		}

		public String getSelectedUrl() {
			return mSelectedUrl;
		}

		public PhotoSlideshowInfos setBackgroundColor(int backgroundColor) {
			mBackgroundColor = backgroundColor; return this;
		}

		public PhotoSlideshowInfos setCloseCrossColor(int closeCrossColor) {
			mCloseCrossColor = closeCrossColor; return this;
		}

		public PhotoSlideshowInfos setImageOriginalHeight(int imageOriginalHeight) {
			mImageOriginalHeight = imageOriginalHeight; return this;
		}

		public PhotoSlideshowInfos setImageYStarterPos(int imageYStarterPos) {
			mImageYStarterPos = imageYStarterPos; return this;
		}

		public PhotoSlideshowInfos setListUrls(List<String> listUrls) {
			mListUrls = listUrls; return this;
		}

		public PhotoSlideshowInfos setPagerBackgroundColor(int pagerBackgroundColor) {
			mPagerBackgroundColor = pagerBackgroundColor; return this;
		}

		public PhotoSlideshowInfos setPagerBackgroundOpacity(float pagerBackgroundOpacity) {
			mPagerBackgroundOpacity = pagerBackgroundOpacity; return this;
		}

		public PhotoSlideshowInfos setPagerOnColor(int pagerOnColor) {
			mPagerOnColor = pagerOnColor; return this;
		}

		public PhotoSlideshowInfos setSelectedUrl(String selectedUrl) {
			mSelectedUrl = selectedUrl; return this;
		}

		// Variables
		private int mBackgroundColor = Color.WHITE;
		private int mCloseCrossColor = Color.WHITE;
		private int mImageOriginalHeight;
		private int mImageYStarterPos;
		/**
		 * The list is stored by reference, not copied. Its implementation must be serializable, or
		 * putting this object into an Intent fails.
		 */
		private List<String> mListUrls;
		/**
		 * 0 is fully transparent, so the pager has no background color until one is set.
		 */
		private int mPagerBackgroundColor = 0;
		private float mPagerBackgroundOpacity = 1f;  // opacité
		private int mPagerOnColor = Color.WHITE;
		private String mSectionId;
		private String mSelectedUrl;
	}

    private ImageView mCloseCrossView;
    private CommonPhotoSlideshowView mCommonPhotoSlideshowView;

    private PhotoSlideshowInfos mPhotoSlideshowInfos;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSerializableExtra returns null when the key is missing. The object is then null and
        // the getBackgroundColor call below throws.
        mPhotoSlideshowInfos = (PhotoSlideshowInfos) getIntent().getSerializableExtra("EXTRA_SLIDESHOW_INFOS");

        setContentView(R.layout.photo_slideshow_activity);

        mCloseCrossView = (ImageView) findViewById(R.id.iv_cross);
        mCommonPhotoSlideshowView = (CommonPhotoSlideshowView) findViewById(R.id.photoslideshowview);
        // The view must be looked up after setContentView, and it is configured before any color
        // is applied to the container.
        mCommonPhotoSlideshowView.initUI(mPhotoSlideshowInfos);

        findViewById(R.id.container).setBackgroundColor(mPhotoSlideshowInfos.getBackgroundColor());

		// The close icon bitmap is built from the "close_big" icon, tinted with the color chosen
		// in the settings object.
		mCloseCrossView.setImageBitmap(UiUtils.generateSettingsColoredIconBitmap("close_big", mPhotoSlideshowInfos.getCloseCrossColor()));

		// Fermer
        mCloseCrossView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
	            finish();
			}
		});
    }

    @Override
    protected void onPause() {
    	// The finishing state is read before super.onPause, and it is used only to skip the
    	// default exit transition when the activity is closing.
    	boolean isFinishing = isFinishing();
        super.onPause();

        if (isFinishing) {
            overridePendingTransition(0, 0);
        }
    }
}
