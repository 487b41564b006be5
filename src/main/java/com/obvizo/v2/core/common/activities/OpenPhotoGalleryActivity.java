/*
 * Shows a full-screen, swipeable gallery of the photo items passed in the launching intent,
 * opening on the clicked index and animating in from where the image sat on the calling screen.
 * onCreate builds the ViewPager with the inner adapter. Unless fragClass is "unknown", it then
 * gets a start offset and a start scale from getTranslateVector and getScaleRatio, which branch on
 * the caller's simple class name and on geometry extras. The adapter inflates one cell per page
 * and is the touch listener for every cell: a vertical drag moves and fades the image, and on
 * release the image snaps back, flings away and closes, or closes at once. The page index is
 * tracked by onPageSelected and saved so that a recreated activity reopens on the same page.
 */
package com.obvizo.v2.core.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.about.fragments.AboutListClassicFragment;
import com.obvizo.v2.core.about.fragments.AboutListImageFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailBannerFragment;
import com.obvizo.v2.core.articles.detail.fragments.ArticleDetailClassicFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.events.detail.fragments.EventDetailBannerFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailClassicFragment;
import com.obvizo.v2.core.events.detail.fragments.EventDetailCoverFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailBannerFragment;
import com.obvizo.v2.core.videos.detail.fragments.VideoDetailClassicFragment;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;

public class OpenPhotoGalleryActivity extends Activity implements ViewPager.OnPageChangeListener {

    public static final String TAG = "OpenPhotoGalleryActivity";

    /**
     * Items of the gallery, each cast to GBPhotoGalleryContent where it is used; always read from
     * the "itemList" intent extra, never from saved state, and handed to the adapter.
     */
    private ArrayList mImages;

    /**
     * Page to show; set from "index" or "clickedIndex" in onCreate and kept current by
     * onPageSelected so onSaveInstanceState can store it.
     */
    private int mSelectedIndex;

    private ViewPager mPager;
    private ImageButton mCloseButton;
    private PagerAdapter mAdapter;

    /**
     * Simple class names that the "fragClass" extra is compared against to pick the geometry rules
     * for the opening animation.
     */
    private static final String ARTICLE_DETAIL_BANNER_FRAGMENT  = ArticleDetailBannerFragment.class.getSimpleName();
    private static final String ARTICLE_DETAIL_CLASSIC_FRAGMENT = ArticleDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_CLASSIC_FRAGMENT   = EventDetailClassicFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_BANNER_FRAGMENT    = EventDetailBannerFragment.class.getSimpleName();
    private static final String EVENT_DETAIL_COVER_FRAGMENT     = EventDetailCoverFragment.class.getSimpleName();
    private static final String SOUND_PODCAST_NEW_DETAIL_FRAGMENT = BaseSoundDetailFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_BANNER_FRAGMENT    = VideoDetailBannerFragment.class.getSimpleName();
    private static final String VIDEO_DETAIL_CLASSIC_FRAGMENT    = VideoDetailClassicFragment.class.getSimpleName();
    private static final String MAPS_DETAIL_FRAGMENT            = MapsDetailFragment.class.getSimpleName();
    private static final String ABOUT_LIST_CLASSIC              = AboutListClassicFragment.class.getSimpleName();
    private static final String ABOUT_LIST_IMAGE                = AboutListImageFragment.class.getSimpleName();

    /**
     * Replaced in onCreate from the "fragClass" extra before either animation method runs; both
     * methods branch only through equals calls on it.
     */
    private String mFragClass = "";

    // Initial scale of the opening animation, matching the width the image had in the calling screen
    public float getScaleRatio() {
        // Computes the width fraction left after subtracting horizontal margins. The image margin
        // extras are multiplied by display density and rounded, then added to the section margins
        // from Settings. Example: section margins 30 and 30, image margins 10 and 10 at density 3
        // (30 px each) give 120; on a 1080 px screen the ratio is 1 - 120/1080 ≈ 0.889.
        float ratio;
        String sectionID              = getIntent().getStringExtra("sectionID");
        float  scale                 = getResources().getDisplayMetrics().density;
        int     marginLeft            = Settings.getGbsettingsSectionsMarginLeft(sectionID, true);
        int     marginRight           = Settings.getGbsettingsSectionsMarginRight(sectionID, true);
        int     imageMarginLeft       = (int) Math.round(getIntent().getIntExtra("imageMarginLeft", 0) * scale);
        int     imageMarginRight      = (int) Math.round(getIntent().getIntExtra("imageMarginRight", 0) * scale);
        int     totalMargins;


        // The sound, map and about-image callers place their image without section margins, so
        // only the image margins count.
        if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT) || mFragClass.equals(MAPS_DETAIL_FRAGMENT) || mFragClass.equals((ABOUT_LIST_IMAGE)))
        {
            marginLeft  = 0;
            marginRight = 0;
        }

        // For event classic pages the web view padding is added to the image margins as given,
        // without density scaling, unless the image is the cover, where no image margin applies at
        // all.
        if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            if (!getIntent().getBooleanExtra("isCover", false))
            {
                imageMarginLeft += getIntent().getIntExtra("webViewPaddingLeft", 0);
                imageMarginRight += getIntent().getIntExtra("webViewPaddingRight", 0);
            }
            else
            {
                imageMarginLeft = 0;
                imageMarginRight = 0;
            }
        }

        int screenWidth = UiUtils.getScreenDimensions(this).x;

        totalMargins = imageMarginLeft + imageMarginRight + marginLeft + marginRight;

        // Float division, so the ratio is a fraction of the screen width and not truncated to 0.
        ratio = 1 -  (float)(totalMargins)/ screenWidth;

        // Header images of these callers start at full width (ratio 1), except the sound header,
        // which starts at 0.6; every other caller, and non-header images, keep the computed ratio.
        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            ratio = getIntent().getBooleanExtra("isHeader", false) ? 1 : ratio;
        }
        else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            ratio = getIntent().getBooleanExtra("isHeader", false) ? 1 : ratio;
        }
        else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            ratio = getIntent().getBooleanExtra("isHeader", false) ? 1 : ratio;
        }
        else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
        {
            ratio = getIntent().getBooleanExtra("isHeader", false) ? 0.6f : ratio;
        }
        else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            ratio = getIntent().getBooleanExtra("isHeader", false) ? 1 : ratio;
        }
        else if(mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            ratio = getIntent().getBooleanExtra("isHeader", false) ? 1 : ratio;
        }

        return ratio;
    }

    // Vertical offset between the image's position in the calling screen and the screen centre
    public int getTranslateVector() {

        int translate;
        float position;

        getIntent().getStringExtra("sectionID");
        // Missing geometry extras default to 1, not 0.
        int     imageHeight     = getIntent().getIntExtra("imageHeight", 1);
        int     imageTop        = getIntent().getIntExtra("webViewTop", 1);
        int     imageMarginTop = getIntent().getIntExtra("offsetTop", 1);
        int     scrollOrigin    = imageHeight/2;
        // Fallback offset that centres an image of imageHeight on the screen: half the image
        // height minus half the screen height. imageHeight is used here without density scaling.
        // Example: imageHeight 400 on a 1920 px screen gives 200 - 960 = -760.
        int     scrollCible     = imageHeight/2 - UiUtils.getScreenDimensions(this).y /2;
        int     scroll;
        float   scale;

        // Each branch computes the image centre in screen pixels as position; that value minus
        // half the screen height becomes the starting Y offset of the pager.
        if(mFragClass.equals(ARTICLE_DETAIL_BANNER_FRAGMENT))
        {
            scale = getResources().getDisplayMetrics().density;
            // Replaces a zero density with 1 so that the scaled height and offset are not
            // multiplied away.
            scale = scale==0 ? 1 : scale;

            if (getIntent().getBooleanExtra("isHeader", false)) {
                return scrollCible;
            }
            position = (imageHeight * scale)/2 + imageMarginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true));
        }
        else if(mFragClass.equals(ARTICLE_DETAIL_CLASSIC_FRAGMENT))
        {
            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            position = (imageHeight * scale)/2 + imageMarginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true));
        }
        else if(mFragClass.equals(EVENT_DETAIL_CLASSIC_FRAGMENT))
        {
            scroll = getIntent().getIntExtra("scroll", 1);
            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            // Cover images use the unscaled half height (scrollOrigin) and the unscaled offsetTop;
            // other images scale both by density and add the web view top.
            if(!getIntent().getBooleanExtra("isCover", false))
            {
                translate = Math.round((imageHeight * scale) / 2 + imageMarginTop * scale + imageTop - (scroll - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
            }
            else
            {
                translate = Math.round(scrollOrigin + imageMarginTop - (scroll - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
            }
            return translate;
        }
        else if(mFragClass.equals(EVENT_DETAIL_BANNER_FRAGMENT))
        {
            scroll = getIntent().getIntExtra("scroll", 1);

            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            if(getIntent().getBooleanExtra("isHeader", false)) {
                return scrollCible;
            }
            // Event banner: the page scroll, reduced by the top margin, is subtracted. Example:
            // height 200 and offsetTop 50 at density 2 give 200 + 100, plus imageTop 300, minus
            // (500 - 100) = 200; on a 1920 px screen the pager starts 760 px above its place.
            position = (imageHeight * scale)/2 + imageMarginTop * scale + imageTop - (scroll - Settings.getGbsettingsMarginTop(true));
        }
        else if(mFragClass.equals(EVENT_DETAIL_COVER_FRAGMENT))
        {
            scroll = getIntent().getIntExtra("scroll", 1);

            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            if(getIntent().getBooleanExtra("isHeader", false)) {
                return scrollCible;
            }
            position = (imageHeight * scale)/2 + imageMarginTop * scale + imageTop - (scroll - Settings.getGbsettingsMarginTop(true));
        }
        else if(mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT))
        {
            scroll = getIntent().getIntExtra("scroll", 1);

            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            translate = Math.round((imageHeight * scale) / 2 + imageMarginTop * scale + imageTop - (scroll - Settings.getGbsettingsMarginTop(true)) - UiUtils.getScreenDimensions(this).y / 2);
            if(!getIntent().getBooleanExtra("isHeader", false)) {

            }
            else
            {

            }
            return translate;
        }
        else if(mFragClass.equals(VIDEO_DETAIL_BANNER_FRAGMENT))
        {
            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;
            position = (imageHeight * scale)/2 + imageMarginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true));

        }
        else if(mFragClass.equals(VIDEO_DETAIL_CLASSIC_FRAGMENT))
        {
            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            position = (imageHeight * scale)/2 + imageMarginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true));

        }
        else if(mFragClass.equals(MAPS_DETAIL_FRAGMENT))
        {
            scroll = getIntent().getIntExtra("scroll", 1);

            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            if(getIntent().getBooleanExtra("isHeader", false)) {
                return scrollCible;
            }
            position = (imageHeight * scale)/2 + imageMarginTop * scale + imageTop - (scroll - Settings.getGbsettingsMarginTop(true));
        }
        else if(mFragClass.equals(ABOUT_LIST_CLASSIC))
        {
            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            position = (imageHeight * scale)/2 + imageMarginTop * scale - (imageTop - Settings.getGbsettingsMarginTop(true));
        }
        else if(mFragClass.equals(ABOUT_LIST_IMAGE))
        {
            scroll = getIntent().getIntExtra("scroll", 1);

            scale = getResources().getDisplayMetrics().density;
            scale = scale==0 ? 1 : scale;

            if(getIntent().getBooleanExtra("isHeader", false)) {
                return scrollCible;
            }
            position = (imageHeight * scale)/2 + imageMarginTop * scale + imageTop - (scroll - Settings.getGbsettingsMarginTop(true));
        }
        else
        {
            // Callers not listed above get the centred fallback.
            return scrollCible;
        }

        // Math.round on the float gives the int fromYDelta of the opening TranslateAnimation; half
        // the screen height is an integer division.
        translate = Math.round(position - UiUtils.getScreenDimensions(this).y /2);

        return translate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        String extraKeyIndex;
        Bundle extras;
        overridePendingTransition(0, 0);

        // After recreation the page saved by onSaveInstanceState under "index" wins over the
        // originally clicked index.
        if (savedInstanceState != null) {
            extras = savedInstanceState;
            extraKeyIndex = "index";

        } else {
            extras = getIntent().getExtras();
            extraKeyIndex = "clickedIndex";
        }
        // Bundle.getInt returns 0 when the key is absent, so the gallery then opens on the first
        // page.
        mSelectedIndex = extras.getInt(extraKeyIndex);

        setContentView(R.layout.article_image_detail_gallery_activity);
        mImages = getIntent().getParcelableArrayListExtra("itemList");
        mPager = (ViewPager) findViewById(R.id.article_image_detail_gallery_activity_pager);
        // Must follow the findViewById above, because the adapter copies mPager into its own field
        // when it is constructed.
        mAdapter = new ArticleImageDetailGalleryPagerAdapter(this, mImages);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(this);
        // Needs the adapter already set so that the index maps to an existing page; the listener
        // added just before may receive onPageSelected with the same index.
        mPager.setCurrentItem(mSelectedIndex);

        mFragClass = getIntent().getStringExtra("fragClass");

        mCloseButton = (ImageButton) findViewById(R.id.article_image_detail_gallery_activity_button);

        GBIcon icon = new GBIcon("close_big", Color.WHITE);

        Bitmap iconBitmap = DataManager.instance().getSettingsIcon(icon);

        // Pressed-state colour: white darkened by UiUtils and applied to a copy of the icon.
        int iconColor = UiUtils.getDarkenColor(Color.WHITE);

        Bitmap closeIconBitmap = UiUtils.createColoredBitmap(iconBitmap, iconColor);

        StateListDrawable states = new StateListDrawable();

        // StateListDrawable uses the first state whose spec matches: the plain icon when not
        // pressed, and the empty spec, which matches any state, catches the pressed case. The
        // empty spec must stay last.
        states.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(iconBitmap));
        states.addState(new int[]{}, new BitmapDrawable(closeIconBitmap));

        mCloseButton.setImageDrawable(states);


        mCloseButton.setContentDescription(Languages.getAccessibilityNavigationCloseMenuButton());
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the gallery with a fade-out instead of the opening animation run in
                // reverse.
                finish();
                overridePendingTransition(0, R.anim.fade_out);
            }
        });

        // "unknown" means no source geometry is known, so the gallery fades in instead of growing
        // from the image's position.
        if(!getIntent().getStringExtra("fragClass").equals("unknown")) {

            int privateTranslate = getTranslateVector();
            float privateScale = getScaleRatio();

            AnimationSet animSet = new AnimationSet(false);
            // Pixel offset on Y only: the pager starts displaced by privateTranslate and slides to
            // its laid-out position.
            TranslateAnimation translateAnimation = new  TranslateAnimation(0, 0, privateTranslate, 0);
            // Grows from privateScale to full size around the parent's centre, so a ratio of 0.889
            // starts the pager at about 89% of its size.
            ScaleAnimation scaleAnimation = new ScaleAnimation(privateScale, 1, privateScale, 1, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
            animSet.addAnimation(translateAnimation);
            animSet.addAnimation(scaleAnimation);

            // The background fades in over 1000 ms, twice the 500 ms used by the pager's move and
            // scale.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(1000);

            animSet.setDuration(500);


            if (mFragClass.equals(SOUND_PODCAST_NEW_DETAIL_FRAGMENT)) {
                if (getIntent().getBooleanExtra("isHeader", false)) {
                    animSet.setDuration(500);
                    alphaAnimation.setDuration(1000);
                }
            }

            findViewById(R.id.article_image_detail_gallery_activity_background).startAnimation(alphaAnimation);
            mPager.startAnimation(animSet);
        }
        else
        {
            // Called after the earlier (0, 0) override in the same onCreate, so the fade-in is
            // used for this launch.
            overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    /**
     * Pager adapter for the gallery pages and the single touch listener for every cell, so the
     * velocity tracker and drag state below are shared by all pages.
     */
    public class ArticleImageDetailGalleryPagerAdapter extends PagerAdapter implements View.OnTouchListener {

        private ArrayList mImagesList;
        private Activity mActivity;
        private LayoutInflater inflater;
        /**
         * Obtained on the first touch and cleared at each later press; it gives the px/s Y
         * velocity that the release logic reads.
         */
        private VelocityTracker mVelocityTracker = null;
        /**
         * Difference between the finger's raw Y and the view's top margin at press, so that the
         * margin follows the finger's motion.
         */
        private int _yDelta;
        /**
         * Running mean of Y velocities seen during the drag, in px/s; reset to 0 on release or
         * cancel.
         */
        private int _averageVelocity;
        private int _nbMesures;
        /**
         * Opacity reached during the drag; the snap-back and fling animations start from it.
         */
        private float _alpha;
        /**
         * Copied when the adapter is constructed, which onCreate does only after mPager is
         * assigned.
         */
        private ViewPager pager = mPager;

        public ArticleImageDetailGalleryPagerAdapter(Activity activity, ArrayList imageList){
            this.mActivity = activity;
            this.mImagesList = imageList;
        }

        private void showNormalImage(final ImageView imgDisplay, int position) {
            // Fallback path using the normal image URL, with no progress bar or callback.
            DataManager.instance().loadItemImage(((GBPhotoGalleryContent)mImagesList.get(position)).getImageUrl(), imgDisplay, null, true, true, false);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page key is the inflated cell root returned by instantiateItem, cast to
            // RelativeLayout here.
            container.removeView((RelativeLayout) object);
        }

        public void doFling(final View v)
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v
                    .getLayoutParams();

            AnimationSet animSet= new AnimationSet(false);
            int duration;
            // The fling slides the image by about 43% of the pager height; a 2000 px pager gives
            // about 869.6 px.
            float maxTransate = pager.getHeight() / 2.3f;

            // Starts from half the dragged top margin and ends maxTransate away in the direction
            // of the release velocity, whose value divided by its absolute value gives ±1.
            Animation translateAnimation = new TranslateAnimation(0, 0, layoutParams.topMargin / 2, mVelocityTracker.getYVelocity() / Math.abs(mVelocityTracker.getYVelocity()) * maxTransate);

            // Without a recorded average, fall back to the release velocity (at least 1 px/s, with
            // its sign) so the duration below has a sign and a divisor.
            _averageVelocity = _averageVelocity == 0 ? (int) (Math.signum(mVelocityTracker.getYVelocity())
                    * Math.max(1, Math.abs(mVelocityTracker.getYVelocity()))) : _averageVelocity;

            // The sign of the average (±1) times half the pager height, minus half the top margin,
            // divided by the average speed, in milliseconds. For example, height 2000, margin 200
            // and average 1000 give (1000 - 100)/1000 = 0.9 s, i.e. 900 ms.
            duration = Math.round(1000 * ((_averageVelocity/ Math.abs(_averageVelocity)) * pager.getHeight() / 2.0f -  layoutParams.topMargin / 2) / _averageVelocity);

            // Strong deceleration, so the image slows as it leaves.
            animSet.setInterpolator(new DecelerateInterpolator(2));

            // The example above animates for 900 ms.
            translateAnimation.setDuration(duration);

            animSet.addAnimation(translateAnimation);

            // fade the image out while it slides away
            Animation alphaAnimation = new AlphaAnimation(_alpha, 0.4f );
            alphaAnimation.setDuration(duration);
            animSet.addAnimation(alphaAnimation);

            // Once the fling ends the cell is hidden and the activity closes with a fade-out.
            animSet.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(
                        Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    v.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    overridePendingTransition(0, R.anim.fade_out);
                }
            });


            v.startAnimation(animSet);
        }

        @Override
        public int getCount() {
            // One page per gallery item.
            return mImagesList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ProgressBar progressBar;
            inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout;

            viewLayout = inflater.inflate(R.layout.article_image_detail_gallery_pager_cell, container, false);

            final TouchImageView imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.article_image_detail_gallery_pager_cell_image);
            progressBar = (ProgressBar) viewLayout.findViewById(R.id.progress_bar_article_image);

            // Long press and click on the image are given no action.
            imgDisplay.setListener(new TouchImageView.ImageTouchListener() {

                @Override
                public void setOnLongPress() {
                }
                @Override
                public void setOnClick() {
                }
            });

            // The adapter itself handles the drag-to-dismiss gesture for every page.
            imgDisplay.setOnTouchListener(this);

            // When a large image URL is present it is loaded with a spinner; if it is absent, or
            // if its load fails, the normal image URL is loaded.
            if( Utils.isStringValid(((GBPhotoGalleryContent) mImagesList.get(position)).getLargeImageUrl()))
            {
                progressBar.setVisibility(View.VISIBLE);
                DataManager.instance().loadItemImage(((GBPhotoGalleryContent) mImagesList.get(position)).getLargeImageUrl(), imgDisplay, null, true, true, false, new DataManager.OnLoadItemImageListener() {

                    @Override
                    public void onImageLoadedSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onImageLoadedFailed() {
                        progressBar.setVisibility(View.GONE);
                        showNormalImage(imgDisplay, position);
                    }
                });
            }
            else
            {
                showNormalImage(imgDisplay, position);
            }

            container.addView(viewLayout);

            return viewLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // Pages are matched by identity with the view returned from instantiateItem.
            return view == object;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The drag gesture runs only in portrait and only on TouchImageView cells.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&  v instanceof TouchImageView) {

                // Only at the unzoomed scale, so that a zoomed image is not dragged to dismiss it.
                if (((TouchImageView) v).getCurrentZoom() == 1) {
                    // Raw screen Y, so the finger's position does not change as the view moves
                    // under it.
                    final int Y = (int) event.getRawY();
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v
                            .getLayoutParams();
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // Restores full opacity and zero top margin and clears the velocity
                        // average, the same reset a release does.
                        case MotionEvent.ACTION_CANCEL:
                            v.setAlpha(1.0f);
                            v.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                            _nbMesures = 0;
                            _averageVelocity = 0;
                            break;
                        case MotionEvent.ACTION_DOWN:

                            if (mVelocityTracker == null) {
                                mVelocityTracker = VelocityTracker.obtain();
                            } else {
                                mVelocityTracker.clear();
                            }
                            mVelocityTracker.addMovement(event);

                            // With the margin at 0 and a press at Y 800, _yDelta is 800; a later
                            // move to 900 then sets the margin to 100.
                            _yDelta = Y - lParams.topMargin;
                            _alpha = 1.0f;

                            break;
                        case MotionEvent.ACTION_UP:

                            // The release velocity is the one last computed during ACTION_MOVE,
                            // since the up event is not added to the tracker.
                            GBLog.e(TAG, "VELOCITY : " + mVelocityTracker.getYVelocity() + " Height : " + getResources().getDisplayMetrics().heightPixels);

                            // Snaps back when the release is slow (below 0.2 screen heights per
                            // second, e.g. 300 px/s on a 2000 px screen gives 0.15) or against the
                            // drag's average direction, and the image has moved less than 30% of
                            // the pager height.
                            if ((Math.abs(mVelocityTracker.getYVelocity() / getResources().getDisplayMetrics().heightPixels) < 0.2f || mVelocityTracker.getYVelocity() > 0.f && _averageVelocity<0 || mVelocityTracker.getYVelocity() < 0.f && _averageVelocity>0)
                                    && Math.abs((float) (v.getTop())
                                            / mPager.getHeight()) < 0.3f) {
                                v.setAlpha(1.0f);
                                AnimationSet animSet = new AnimationSet(false);
                                // Slides back from half the top margin to 0 over 500 ms while the
                                // opacity returns from _alpha to 1.
                                Animation translateAnimation = new TranslateAnimation(0, 0, lParams.topMargin / 2, 0 );
                                translateAnimation.setDuration(500);
                                animSet.addAnimation(translateAnimation);
                                Animation alphaAnimation = new AlphaAnimation(_alpha, 1.0f);
                                alphaAnimation.setDuration(500);
                                animSet.addAnimation(alphaAnimation);
                                v.startAnimation(animSet);

                                lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                            } else {
                                // A fast release moves the image off screen with doFling only
                                // while it is within 35% of the pager height; beyond that the
                                // activity closes at once.
                                if (Math.abs((float) (v.getTop())
                                        / mPager.getHeight()) < 0.35f) {
                                    doFling(v);
                                }

                                else {

                                    finish();
                                    overridePendingTransition(0, R.anim.fade_out);
                                }

                            }
                            // In the fling and close branches lParams still holds the dragged
                            // margin; doFling has already read the margin and the average
                            // velocity, so resetting them below does not affect it.
                            v.setLayoutParams(lParams);
                            _nbMesures = 0;
                            _averageVelocity = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:

                            mVelocityTracker.addMovement(event);
                            mVelocityTracker.computeCurrentVelocity(1000);
                            // Incremental mean: (average × n + velocity) / (n + 1), with the
                            // post-increment providing n + 1; velocities 1200 then 800 give 1200,
                            // then (1200 + 800) / 2 = 1000. The cast truncates the numerator
                            // before integer division.
                            _averageVelocity = (int) ((_averageVelocity
                                    * (_nbMesures++) + mVelocityTracker
                                    .getYVelocity()))
                                    / _nbMesures;

                            // Fades with distance: a top of 300 in a 2000 px pager gives an
                            // opacity of 0.85.
                            v.setAlpha(_alpha = 1.0f - Math.abs((float) (v
                                    .getTop()) / pager.getHeight()));

                            // The new margin is the margin at press plus the finger's movement
                            // since the press.
                            lParams.topMargin = Y - _yDelta;
                            v.setLayoutParams(lParams);
                            break;
                    }
                }
            }
            // Every event is reported as handled, whether or not the drag branch ran.
            return true;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Keeps the index current for onSaveInstanceState.
        mSelectedIndex = pos;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate under the same "index" key when the activity is recreated.
        outState.putInt("index", mSelectedIndex);
    }

}
