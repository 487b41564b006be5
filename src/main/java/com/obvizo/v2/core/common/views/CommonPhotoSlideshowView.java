/*
 * Shows a full-screen photo slideshow that pages horizontally inside an Activity, with indicator
 * dots and a drag-down-to-close gesture. initUI builds the adapter and colours, then
 * refreshSlideShowContent fills the pages once, jumps to the selected URL and loads that image
 * into an overlay. When that load ends, whether it succeeds or fails, the overlay slides from the
 * tapped image's screen position into place and then hands over to the pager. Each page binds a
 * zoomable image and a touch handler. In portrait, that handler lets the user drag the unzoomed
 * photo vertically while it fades, then either snaps it back, throws it off screen or closes the
 * Activity.
 */
package com.obvizo.v2.core.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.PhotoSlideshowActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.data.SettingsConstants;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class CommonPhotoSlideshowView  extends RelativeLayout {

    private static final String TAG = CommonPhotoSlideshowView.class.getSimpleName();
    private static final SettingsConstants.ThumbFormat THUMBNAIL_FORMAT = SettingsConstants.ThumbFormat.SQUARE;

    //Setup necessary for custom layout
    private static int LAYOUT_ID = R.layout.common_photo_slideshow_layout;

    public GBRecyclerView mRecyclerView;
    public RecyclerPagerIndicatorDots mPagerIndicatorDots;
    private ProductSlideshowAdapter mPagerAdapter;
    private PhotoSlideshowActivity.PhotoSlideshowInfos photoSlideshowInfos;
    public Activity mActivity;
    public GBImageView mIVOverlayAnimatedImage;

    /**
     * Set once the first URL list has been loaded, so later calls to updateSlideshowItems add
     * nothing.
     */
    private boolean isInitialized;

    public CommonPhotoSlideshowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout();
    }

    public CommonPhotoSlideshowView(Context context) {
        super(context);
        initializeLayout();
    }

    public CommonPhotoSlideshowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout();
    }

    /**
     * Shared by all three constructors: inflates the layout attached to this view and caches its
     * children. The context is cast to Activity, so the view must be created from an Activity
     * context or this throws ClassCastException.
     */
    private void initializeLayout(){
        isInitialized = false;
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(LAYOUT_ID, this, true);
        this.mRecyclerView = this.findViewById(R.id.cell_recyclerview);
        this.mPagerIndicatorDots = this.findViewById(R.id.layoutPagerIndicatorDotsContainer);
        this.mIVOverlayAnimatedImage = findViewById(R.id.iv_overlay_animated_image);

        this.mActivity = (Activity) this.getContext();
    }

    /**
     * Plays the opening transition: the overlay first takes the tapped image's original height
     * while the pager is hidden, and on the next pre-draw it is moved back to the tapped screen
     * position and animated to rest.
     */
    private void startOverlayImageAnimation() {
        // On lance une petite animation du haut vers le bas de l'image cliquée
        ViewGroup.LayoutParams lparams = mIVOverlayAnimatedImage.getLayoutParams();
        lparams.height = photoSlideshowInfos.getImageOriginalHeight();
        mIVOverlayAnimatedImage.setLayoutParams(lparams);
        mRecyclerView.setVisibility(GONE);
        // Waiting for pre-draw means the overlay has been laid out, so getLocationOnScreen returns
        // its real position.
        mIVOverlayAnimatedImage.getViewTreeObserver()
                .addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {

                            public boolean onPreDraw() {
                                // On attend que la View soit prête pour l'animer
                                int[] i = new int[2];
                                mIVOverlayAnimatedImage.getLocationOnScreen(i);
                                // Starts the overlay offset by the tapped Y position minus its
                                // laid-out Y, so it seems to begin where the image was; a start Y
                                // of 600 and an overlay at 200 start it 400 px lower and move it
                                // up over 400 ms.
                                Animation animation = new TranslateAnimation(0, 0,
                                        photoSlideshowInfos.getImageYStarterPos() - i[1], 0);
                                animation.setDuration(400);
                                ViewGroup.LayoutParams lparams = mIVOverlayAnimatedImage.getLayoutParams();
                                // The original height only serves the first layout; from here on
                                // the overlay fills the parent.
                                lparams.height = LayoutParams.MATCH_PARENT;
                                mIVOverlayAnimatedImage.setLayoutParams(lparams);
                                animation.setAnimationListener(new Animation.AnimationListener() {

                                    public void onAnimationStart(Animation animation) {
                                    }

                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    // The pager replaces the overlay only once the slide has
                                    // finished.
                                    public void onAnimationEnd(Animation animation) {
                                        mIVOverlayAnimatedImage.setVisibility(GONE);
                                        mRecyclerView.setVisibility(VISIBLE);
                                    }

                                });
                                // Start animating the image
                                mIVOverlayAnimatedImage.startAnimation(animation);

                                try {
                                    // Removing the listener keeps the slide from restarting on
                                    // every later draw; returning true lets this frame draw.
                                    mIVOverlayAnimatedImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                } catch (Exception e) {
                                    GBLog.e(TAG, e.getMessage(), e);
                                }
                                return true;
                            }
                        });
    }

    /**
     * Must be called before refreshSlideShowContent or updateSlideshowItems, since it creates the
     * adapter they use. It sets the pager swipe effect, binds the dots to the recycler with their
     * colours, applies the backgrounds, then loads the initial URLs.
     */
    public void initUI(PhotoSlideshowActivity.PhotoSlideshowInfos photoSlideshowInfos) {
        this.photoSlideshowInfos= photoSlideshowInfos;
        mPagerAdapter = new ProductSlideshowAdapter(getContext(), photoSlideshowInfos.getSectionId());
        mRecyclerView.setGBAdapter(mPagerAdapter);
        mRecyclerView.setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
        mRecyclerView.setBackgroundColor(photoSlideshowInfos.getBackgroundColor());
        mPagerIndicatorDots.setRecyclerView(mRecyclerView, photoSlideshowInfos.getPagerOnColor());
        mPagerIndicatorDots.setBackgroundColor(photoSlideshowInfos.getPagerBackgroundColor(), photoSlideshowInfos.getPagerBackgroundOpacity());
        this.setBackgroundColor(photoSlideshowInfos.getBackgroundColor());

        refreshSlideShowContent(photoSlideshowInfos.getListUrls(), photoSlideshowInfos.getSelectedUrl());
    }

    /**
     * Expects a list of URL strings and does nothing when it is null. Items are added only on the
     * first call, the first URL matching selectedUrl while ignoring case is scrolled to, and the
     * pager is hidden while selectedUrl is loaded into the overlay.
     */
    public void refreshSlideShowContent(List listUrls, String selectedUrl) {
        if(listUrls != null){
            updateSlideshowItems(listUrls);
            if(selectedUrl != null){
                // Example: for [a.jpg, B.JPG, c.jpg] and selectedUrl b.jpg, index 1 is selected;
                // with no match no index is selected here.
                for (int i = 0; i < listUrls.size(); i++ ) {
                    if (selectedUrl.equalsIgnoreCase((String) listUrls.get(i))) {
                        selectedSlideshowIndex(i);
                        break;
                    }
                }
            }
            mRecyclerView.setVisibility(GONE);
            GBImageLoader.Companion.init()
                    .url(selectedUrl)
                    .displayInto(mIVOverlayAnimatedImage)
                    .useCache()
                    .listener(new ImageFileListener() {
                        @Override
                        public void onImageFileLoadStarted() {
                        }

                        // Success and failure both start the overlay transition, so the pager is
                        // revealed even when the selected image cannot be loaded.
                        @Override
                        public void onImageFileLoadSuccess(@NotNull GBImageResponse response) {
                            startOverlayImageAnimation();
                        }

                        @Override
                        public void onImageFileLoadFailed(@NotNull GBImageResponse response) {
                            startOverlayImageAnimation();
                        }

                    })
                    .loadImage();
        }
    }

    /**
     * Does nothing when the dots already mark this index; otherwise it jumps the recycler without
     * smooth scrolling and moves the selected dot to match.
     */
    public void selectedSlideshowIndex(int index) {
        if(index != mPagerIndicatorDots.getCurrentDotSelectionPosition()){
            mRecyclerView.scrollToPosition(index);
            mPagerIndicatorDots.selectOnDotPageSelected(index);
        }
    }

    /**
     * Only the first call has an effect, and it replaces the adapter's content with the given
     * list.
     */
    public void updateSlideshowItems(List objects) {
        if(!isInitialized){
            mPagerAdapter.addListData(objects, true);
            isInitialized = true;
        }
    }

    /**
     * Adapter that lays the pages out in one horizontal row with one column, one cell per URL.
     */
    private class ProductSlideshowAdapter extends GBBaseRecyclerAdapter {

        public ProductSlideshowAdapter(@NonNull Context context, String sectionId) {
            super(context,
                    new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.HORIZONTAL).build(),
                    sectionId);
        }

        @Override
        public @NonNull
        GBRecyclerLayoutManagerType getLayoutManagerType() {
            return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

        @Override
        public int getGBColumnsCount() {
            return 1;
        }

        /**
         * Wraps each URL in its own cell indicator, then replaces or appends according to reset.
         * objects must be a non-null list of Strings; any other element type fails with
         * ClassCastException in the loop.
         */
        @Override
        public void addListData(@Nullable List objects, boolean reset){
            List<GBRecyclerViewIndicator> indicators = new ArrayList<>();

            for (String url : (List<String>) objects) {
                indicators.add(new SlideshowItemIndicator(url));
            }

            addGBListIndicators(indicators, reset);
        }
    }

    /**
     * One slideshow page, holding its image URL as object data.
     */
    private class SlideshowItemIndicator extends GBRecyclerViewIndicator {

        public SlideshowItemIndicator(String objectData) {
            super(objectData);
        }

        @Override
        public String getObjectData() {
            return (String) super.getObjectData();
        }

        /**
         * The base-typed callbacks narrow the parameters and forward to the overloads below, so
         * the adapter must supply CommonListCellBaseUIParameters.
         */
        @Override
        public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
            initCell(holder, (CommonListCellBaseUIParameters) uiParameters);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
            refreshCell(holder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, rankInRow);
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String objectData) {
            return new CommonListCellBaseUIParameters().generateParameters(objectData);
        }


        @Override
        public RelativeLayout getViewCell(Context context, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.photo_slideshow_view, null, false);
            return layout;
        }

        /**
         * Gives the container the screen width so one page fills the visible width and the pager
         * effect settles on a single photo.
         */
        public void initCell(GBRecyclerViewHolder cellViewHolder, CommonListCellBaseUIParameters uiParameters) {
            View innerView = (ViewGroup) cellViewHolder.getView().findViewById(R.id.container);

            // Maitrise de la largeur de la cellule (= taille de l'écran)
            ViewGroup.LayoutParams lp = innerView.getLayoutParams();
            lp.width = UiUtils.getScreenWidth(cellViewHolder.getView().getContext());
            innerView.setLayoutParams(lp);
        }

        /**
         * Runs at every bind: loads this cell's URL through the cache into the zoomable image,
         * sets tap and long-press handlers that only log, and attaches a fresh drag handler so no
         * gesture state carries over from a recycled cell.
         */
        public void refreshCell(GBRecyclerViewHolder cellViewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int viewType) {
            TouchImageView iv = ((RelativeLayout) cellViewHolder.getView()).findViewById(R.id.iv_photo);
            GBImageLoader.Companion.init()
                    .url(getObjectData())
                    .displayInto(iv)
                    .useCache()
                    .loadImage();
            iv.setListener(new TouchImageView.ImageTouchListener() {

                @Override
                public void setOnClick() {
                    GBLog.d(TAG, "onImageClick");
                }

                @Override
                public void setOnLongPress() {
                    GBLog.d(TAG, "onImageLongPress");
                }

            });

            iv.setOnTouchListener(new OnTouchImplementation(mActivity, iv));
        }
    }


    /**
     * Drag-to-close handler for one page image. From touch-down to the matching up or cancel it
     * keeps a velocity tracker, the finger offset and a running average of vertical speed; up and
     * cancel reset them and recycle the tracker.
     */
    private class OnTouchImplementation implements View.OnTouchListener {

        private Activity mActivity;
        private View targetView;

        //Drag and Drop
        private VelocityTracker mVelocityTracker;
        /**
         * mYDelta is finger Y minus top margin at touch-down. mAverageVelocity is the running mean
         * of vertical velocity in px/s over the MOVE events, and mMoveCount is their count. mAlpha
         * is the current opacity.
         */
        private int mYDelta;
        private int mAverageVelocity;
        private int mMoveCount;
        private float mAlpha;

        public OnTouchImplementation(Activity activity, View targetView) {
            super();
            this.targetView = targetView;
            this.mActivity = activity;
        }

        /**
         * Throws the view off screen in the drag direction while fading it to 0.4, then hides it
         * and closes the Activity with a fade-out. It reads the tracker, so it is called from
         * ACTION_UP before the tracker is recycled.
         */
        public void doFling(final View view) {

            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

            AnimationSet animationX = new AnimationSet(false);
            // Direction of the current velocity, or of the drag when the finger is still.
            float direction = Math.signum(mVelocityTracker.getYVelocity());
            if (direction == 0)
                direction = lParams.topMargin < 0 ? -1f : 1f;
            // Moves from half the current top margin to the recycler height divided by 2.3, in the
            // chosen direction.
            Animation animY = new TranslateAnimation(0, 0, lParams.topMargin / 2, direction * mRecyclerView.getHeight() / 2.3f);

            // With no MOVE event averaged, that direction, plus or minus 1,
            // replaces the zero average used as divisor below.
            if (mAverageVelocity == 0)
                mAverageVelocity = Math.round(direction);

            // Duration is the remaining half-height distance over the average speed: with a 1000
            // px recycler, top margin 200 and average 40, (500 - 100) / 40 = 10, so 100 ms after
            // the factor 10 below. With the fallback of 1 the same numbers give 400, so 4000 ms.
            int time = Math.round((mAverageVelocity / Math.abs(mAverageVelocity) * mRecyclerView.getHeight() / 2.0f - lParams.topMargin / 2) / mAverageVelocity);

            // A deceleration factor of 2 makes the throw slow down sharply toward its end.
            animationX.setInterpolator(new DecelerateInterpolator(2));
            animY.setDuration(10 * Math.round(time));
            animationX.addAnimation(animY);

            Animation animAlpha = new AlphaAnimation(mAlpha, 0.4f);
            animAlpha.setDuration(10 * Math.round(time));
            animationX.addAnimation(animAlpha);

            animationX.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding the view first keeps it from being drawn back at its laid-out place
                    // once the animation ends.
                    view.setVisibility(View.INVISIBLE);
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, R.anim.fade_out);
                }
            });

            view.startAnimation(animationX);

        }

        /**
         * Returns true on every path, so the listener consumes each event it receives.
         */
        @Override
        public boolean onTouch(final View view, MotionEvent event){
            // Uses the velocity from earlier events; the tracker is null outside a tracked
            // gesture.
            boolean scrollingVertically = mVelocityTracker != null && Math.abs(mVelocityTracker.getYVelocity()) > Math.abs(mVelocityTracker.getXVelocity());

            // Stops the parent and the pager from intercepting when more than one finger is down,
            // the finger is already moving more vertically than horizontally, or there is only one
            // slide, so paging cannot take over a zoom or a vertical drag.
            int nbSlides = mRecyclerView.getAdapter().getItemCount();
            if (view.getParent() != null)
                if (event.getPointerCount() > 1 || scrollingVertically || nbSlides == 1) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    mRecyclerView.requestDisallowInterceptTouchEvent(true);
                }

            // Dragging applies only in portrait on an image at zoom exactly 1.0; otherwise events
            // are consumed without moving the view.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && view instanceof TouchImageView && ((TouchImageView) view).getCurrentZoom() == 1.0f) {

                final int Y = (int) event.getRawY();

                RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                // Obtained here as well, so MOVE and UP have a tracker even when the DOWN was not
                // handled in this branch, for example when the zoom was not 1.0 at touch-down.
                if (mVelocityTracker == null)
                    mVelocityTracker = VelocityTracker.obtain();


                // handle touch events here
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        if (mVelocityTracker == null)
                            mVelocityTracker = VelocityTracker.obtain();
                        else
                            mVelocityTracker.clear();

                        mVelocityTracker.addMovement(event);

                        // Keeps the same grip point during MOVE: a touch at Y 500 with margin 0
                        // gives 500, and a finger later at 650 sets the margin to 150.
                        mYDelta = Y - lParams.topMargin;

                        mAlpha = 1f;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Velocity is in pixels per second.
                        mVelocityTracker.addMovement(event);
                        mVelocityTracker.computeCurrentVelocity(1000);
                        mMoveCount++;

                        // Cumulative mean: a previous average of 100, a count now of 2 and a new
                        // velocity of 300 give (100 * 1 + 300) / 2 = 200, truncated by integer
                        // division.
                        mAverageVelocity = (int) (mAverageVelocity * (mMoveCount - 1) + mVelocityTracker.getYVelocity()) / mMoveCount;

                        // Fades with distance: a top at 250 on a 1000 px recycler gives alpha
                        // 0.75. It reads the position from before this move's margin change.
                        mAlpha = 1.0f - Math.abs((float) view.getTop() / mRecyclerView.getHeight());

                        view.setAlpha(mAlpha);

                        lParams.topMargin = Y - mYDelta;
                        view.setLayoutParams(lParams);
                        break;

                    case MotionEvent.ACTION_CANCEL:

                        // Cancel snaps back: the layout is reset to fill the parent at once while
                        // a 500 ms translate from half the old margin and a fade to full opacity
                        // cover the jump, then all gesture state is reset.
                        view.setAlpha(1f);

                        AnimationSet animationX = new AnimationSet(false);
                        Animation animY = new TranslateAnimation(0, 0, lParams.topMargin / 2, 0);
                        animY.setDuration(500);
                        animationX.addAnimation(animY);

                        Animation animAlpha = new AlphaAnimation(mAlpha, 1f);
                        animAlpha.setDuration(500);
                        animationX.addAnimation(animAlpha);

                        view.startAnimation(animationX);

                        lParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(lParams);
                        mMoveCount = 0;
                        mAverageVelocity = 0;
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                        break;

                    case MotionEvent.ACTION_UP:

                        // Snaps back when the drag covers less than 30% of the recycler height and
                        // the last velocity computed during MOVE is either below 0.2 screen
                        // heights per second or opposite to the average. On a 2000 px screen, a
                        // release at 500 px/s in the averaged direction with the top at 10% is
                        // fast enough, so it goes to doFling.
                        if ((Math.abs(mVelocityTracker.getYVelocity() / getResources().getDisplayMetrics().heightPixels) < 0.2f || (mVelocityTracker.getYVelocity() > 0 && mAverageVelocity < 0) || (mVelocityTracker.getYVelocity() < 0 && mAverageVelocity > 0)) && Math.abs((float) view.getTop() / mRecyclerView.getHeight()) < 0.3f) {

                            view.setAlpha(1f);

                            AnimationSet animationX2 = new AnimationSet(false);
                            Animation animY2 = new TranslateAnimation(0, 0, lParams.topMargin / 2, 0);
                            animY2.setDuration(500);
                            animationX2.addAnimation(animY2);

                            Animation animAlpha2 = new AlphaAnimation(mAlpha, 1f);
                            animAlpha2.setDuration(500);
                            animationX2.addAnimation(animAlpha2);

                            view.startAnimation(animationX2);

                            lParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                        } else if (Math.abs((float) view.getTop() / mRecyclerView.getHeight()) < 0.35f) {
                            doFling(view);
                        } else {
                            mActivity.finish();
                            mActivity.overridePendingTransition(0, R.anim.fade_out);
                        }
                        // Runs after all three branches: the snap-back resets the layout to fill
                        // the parent, while the others keep the dragged margin.
                        view.setLayoutParams(lParams);
                        mMoveCount = 0;
                        mAverageVelocity = 0;
                        // doFling has already read the tracker by now, since it builds its
                        // animation before returning.
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                        break;
                }
            }

            return true;
        }
    }

}
