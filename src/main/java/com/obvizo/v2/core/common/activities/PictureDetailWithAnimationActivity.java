/*
 * Shows one image full screen so that it appears to grow out of a thumbnail on the calling screen,
 * and shrinks back into it on close. The static startActivity passes the thumbnail's screen
 * rectangle as extras. A one-shot pre-draw listener turns it into offsets and scales, which
 * runEnterAnimation and runExitAnimation play in opposite directions. A long press can save the
 * image to the gallery, asking for storage permission first if needed. The lifecycle methods keep
 * a shared activity counter and the stats tracking in step.
 */
package com.obvizo.v2.core.common.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

public class PictureDetailWithAnimationActivity extends Activity
{
    /**
     * The image's alpha is animated along with the image: it goes from 0 to 255 on enter and back
     * to 0 on exit.
     */
    private ColorDrawable mBackground;
    private float mHeightScale;
    private TouchImageView mImageView;
    /**
     * This is the thumbnail position minus the image view's position on screen, in pixels.
     * mTopDelta is the same for y. Both are set once in the pre-draw listener.
     */
    private int mLeftDelta;
    private String mSectionId;
    private int mTopDelta;
    /**
     * This is the thumbnail size divided by the full view size, used as the small end of the scale
     * animations. mHeightScale is the same for height.
     */
    private float mWidthScale;

    /**
     * Without storage permission, it only asks for it and returns; onRequestPermissionsResult then
     * calls this again on grant. A BitmapDrawable supplies its bitmap directly. Any other drawable
     * is drawn onto a new ARGB_8888 bitmap at its own size. It returns silently if there is no
     * drawable or its size is not positive. The current time in milliseconds is used as both title
     * and description.
     */
    private void saveImageToGallery()
    {
        PermissionsUtils.StoragePermissionType permissionType = PermissionsUtils.StoragePermissionType.IMAGE;
        if (!PermissionsUtils.isStoragePermissionGranted(permissionType)) {
            PermissionsUtils.requestStoragePermissionFromActivity(this, permissionType);
            return;
        }

        Bitmap bitmap;

        if (mImageView.getDrawable() instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
        } else {
            Drawable drawable = mImageView.getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        }

        final long now = System.currentTimeMillis();
        ImageUtils.insertImage(getContentResolver(), bitmap, String.valueOf(now), String.valueOf(now));
    }

    /**
     * OK closes the dialog and saves the image. Cancel, back or a touch outside only dismisses it.
     */
    private void showAlertDialog(Context context)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setMessage(Languages.getSavePictureInGallery());

        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok_string), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                saveImageToGallery();
            }
        });
        alertDialogBuilder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
    
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * The extra keys here must match the ones onCreate reads. top and left are the thumbnail's
     * screen coordinates, and width and height are its size. The system transition is set to none
     * so that only the custom enter animation shows.
     */
    public static void startActivity(Activity from, String sectionId, int top, int left, int width, int height, String url) {
        Intent intent = new Intent(from, PictureDetailWithAnimationActivity.class);
        intent.putExtra("image_url", url)
            .putExtra("left", left)
            .putExtra("top", top)
            .putExtra("width", width)
            .putExtra("height", height)
            .putExtra("sectionId", sectionId);
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
    }

    @Override
    public void finish()
    {
        super.finish();
        // No system close animation is played, because the exit animation has already shrunk the
        // image.
        overridePendingTransition(0, 0);
    }

    /**
     * Back plays the shrink animation first and finishes only when it ends.
     */
    public void onBackPressed() {
        runExitAnimation(new Runnable() {
            public void run() {
                finish();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_detail_with_animation);

        mImageView = (TouchImageView)findViewById(R.id.photo_image);
        RelativeLayout mainContainer = (RelativeLayout)findViewById(R.id.main_container);

        Bundle bundle = getIntent().getExtras();
        String imageUrl = bundle.getString("image_url");
        final int thumbnailTop = bundle.getInt("top");
        final int thumbnailLeft = bundle.getInt("left");
        final int thumbnailWidth = bundle.getInt("width");
        final int thumbnailHeight = bundle.getInt("height");
        mSectionId = bundle.getString("sectionId");

        DataManager.instance().loadItemImage(imageUrl, mImageView, null);

        // Black at 70% opacity. The enter animation then moves the image's alpha from 0 to 255.
        mBackground = new ColorDrawable(UiUtils.addOpacity(Color.BLACK, 0.7f));
        mainContainer.setBackground(mBackground);

        // The enter animation only runs when the activity is first created. It does not run after
        // it is recreated from saved state.
        if (savedInstanceState == null) {
            mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            	
                public boolean onPreDraw() {
                    // The listener removes itself, so the measurement and the enter animation
                    // happen on the first frame only.
                    mImageView.getViewTreeObserver().removeOnPreDrawListener(this);

                    int[] screenLocation = new int[2];
                    mImageView.getLocationOnScreen(screenLocation);
                    // Example: a thumbnail at left 40 and top 300, sized 200x150, with the view at
                    // (0, 100) sized 1000x750, gives deltas of 40 and 200 and scales of 0.2 and
                    // 0.2.
                    mLeftDelta = thumbnailLeft - screenLocation[0];
                    mTopDelta = thumbnailTop - screenLocation[1];

                    mWidthScale = ((float)thumbnailWidth) / mImageView.getWidth();
                    mHeightScale = ((float)thumbnailHeight) / mImageView.getHeight();

                    runEnterAnimation();

                    // Returning true lets this first frame draw, with the animation already
                    // started.
                    return true;
                }
            });
        }

        TouchImageView.ImageTouchListener imageTouchListener = new TouchImageView.ImageTouchListener() {

			@Override
			public void setOnClick() {
                runExitAnimation(new Runnable() {
                    public void run() {
                        finish();
                    }
                });
			}

			@Override
			public void setOnLongPress() {
				// The save dialog only appears when the section's save-image setting is on.
				if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
					showAlertDialog(PictureDetailWithAnimationActivity.this);
				}
			}
		};

		mImageView.setListener(imageTouchListener);
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // For request code 2, saving is retried only when there is exactly one result and it
            // is granted. Anything else, including an empty array, shows the storage permission
            // toast.
            case 2: {
                if ((grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    saveImageToGallery();
                } else {
                    PermissionsUtils.showToastForStoragePermission();
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
    
    @Override
    public void onResume(){
    	super.onResume();
    	// A page view is recorded for the section on every resume, not only on the first.
    	StatsManager.getInstance().trackPageViewForSectionId(mSectionId);
    	FacebookManager.getInstance().activateInstallTracker(this);
    }
    
    @Override
    public void onStart(){
    	super.onStart();

        // A counter shared across the app counts started activities, and tracking starts only if
        // it is not already running. onStop decrements the counter and stops tracking once it
        // reaches 0.
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking())
        	StatsManager.getInstance().startTracking();
        
        StatsManager.getInstance().startTrackingExternStats(this);
    }
    
    @Override
    public void onStop(){
    	GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0)
        	StatsManager.getInstance().stopTracking();
        
        StatsManager.getInstance().stopTrackingExternStats(this);
        
    	super.onStop();
    }

    /**
     * All three animations share the decelerate interpolator and last 300 ms. Scale and translate
     * start from the thumbnail's size and place, and end at the view's real size and place.
     * ScaleAnimation pivots on the top-left corner, which matches translating that corner from the
     * thumbnail's origin.
     */
    public void runEnterAnimation()
    {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(this.mWidthScale, 1.0F, this.mHeightScale, 1.0F);
        scaleAnimation.setDuration(300L);
        TranslateAnimation translateAnimation = new TranslateAnimation(this.mLeftDelta, 0.0F, this.mTopDelta, 0.0F);
        translateAnimation.setDuration(300L);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2F, 1.0F);
        alphaAnimation.setDuration(300L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        this.mImageView.startAnimation(set);
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(this.mBackground, "alpha", new int[] { 0, 255 });
        backgroundAnimator.setDuration(300L);
        backgroundAnimator.start();
    }

    /**
     * This is the enter animation in reverse: it scales and moves back to the thumbnail and fades
     * to 0.2. endAction runs when the set ends, and the callers use it to finish the activity.
     */
    public void runExitAnimation(final Runnable endAction)
    {
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, this.mWidthScale, 1.0F, this.mHeightScale);
        scaleAnimation.setDuration(300L);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, this.mLeftDelta, 0.0F, this.mTopDelta);
        translateAnimation.setDuration(300L);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.2F);
        alphaAnimation.setDuration(300L);
        set.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                endAction.run();
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationStart(Animation animation)
            {
            }
        });
        this.mImageView.startAnimation(set);
        // With a single value, the animation starts from the image's current alpha and goes to 0.
        ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(this.mBackground, "alpha", new int[] { 0 });
        backgroundAnimator.setDuration(300L);
        backgroundAnimator.start();
    }
}
