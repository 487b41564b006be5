/*
 * Shows one photo in a zoomable image view, with an optional title and description overlay along
 * the bottom and an optional save button. newInstance stores the section id and photo as
 * arguments, and onCreate reads them back through recoverBundle. onCreateView then builds the
 * views, animations and layout params, and ends by calling refreshUI, which shows or hides the
 * overlay to match the host activity's navbar and reloads the image. A tap on the image toggles
 * the navbar and overlay, a tap on the text grows or shrinks it, and the save button or a
 * confirmed long press writes the image to the gallery. The same three host activity types are
 * checked wherever the navbar is needed.
 */
package com.obvizo.v2.core.photos.detail.fragments;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.ImageUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.TouchImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.detail.activities.PhotoDetailActivity;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

public class PhotoDetailFragment extends Fragment {
    /**
     * Log tag used by the GBLog calls in onCreateView and in the long-press handler.
     */
    final static String TAG = PhotoDetailFragment.class.getSimpleName();
    /**
     * Layout resource that onCreateView inflates.
     */
    final static int ID = R.layout.photo_detail_fragment;

    private GBPhoto mPhoto;
    private TouchImageView mImage;
    private ImageButton mSaveImgButton;
    private GBTextView mDescriptionTextView;
    private ScrollView mDescriptionScrollView;
    private TranslateAnimation mAnimDescOut;
    private TranslateAnimation mAnimDescIn;
    private TranslateAnimation mAnimNavBarOut;
    private TranslateAnimation mAnimNavBarIn;
    private String mSectionId;
    /**
     * True while the description overlay is shown, so addDetail and removeDetail only act when the
     * state actually changes.
     */
    private boolean mDetailIsVisible = true;
    public PhotoDetailFragment() {
        recoverBundle(this.getArguments());
    }

    /**
     * After onCreateView this is the description view's own layout params object, so changing
     * bottomMargin moves that view. It stays null when there is no description, but every user
     * first checks that mDescriptionTextView is set.
     */
    private FrameLayout.LayoutParams params;
    /**
     * Read from R.dimen.photo_content_height. It is also the collapsed height in onClickDetail and
     * the slide distance of the description animations.
     */
    private int heightDesc; //The height of the description block
    /**
     * Screen height minus the status bar and navbar heights, computed only when a description is
     * shown.
     */
    private int mMaxExpandHeight;
    /**
     * Flipped on every tap on the description; true means the next slide targets the expanded
     * height.
     */
    private boolean expand = false;
    /**
     * Duration in milliseconds shared by the height slide and all four translate animations.
     */
    int durationAnimation = 200;

    /**
     * Undoes removeDetail by putting the bottom margin back to 0 and making the text visible
     * again.
     */
    private void addDetail() {
        if (mDescriptionTextView != null && !mDetailIsVisible) {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
            mDescriptionTextView.setLayoutParams(params);
            mDetailIsVisible = true;
        }
    }

    /**
     * The keys "section_id" and "photo" must match the ones recoverBundle reads.
     */
    public static PhotoDetailFragment newInstance(String sectionId, GBPhoto photo) {
        PhotoDetailFragment photoDetailFragment = new PhotoDetailFragment();

        Bundle args = new Bundle();
        args.putString("section_id", sectionId);
        args.putParcelable("photo", photo);

        photoDetailFragment.setArguments(args);

        return photoDetailFragment;
    }

    /**
     * A null bundle leaves both fields as they were.
     */
    private void recoverBundle(Bundle b) {
        if (b != null) {
            mSectionId = b.getString("section_id");
            mPhoto = b.getParcelable("photo");
        }
    }

    /**
     * A negative bottom margin pushes the text below the bottom edge. For example, heightDesc 120
     * gives bottomMargin -120, which moves the whole block out of view.
     */
    private void removeDetail() {
        if (mDescriptionTextView != null && mDetailIsVisible) {
            params.bottomMargin = -heightDesc;
            mDescriptionTextView.setLayoutParams(params);
            mDescriptionTextView.setVisibility(View.INVISIBLE);
            mDetailIsVisible = false;
        }
    }

    /**
     * A BitmapDrawable already holds a bitmap, so it is reused. Any other drawable is drawn onto a
     * new ARGB_8888 bitmap at its intrinsic size. Without permission the method only sends a
     * request, and onRequestPermissionsResult calls it again once access is granted.
     */
    private void saveImageToGallery() {

        if (PermissionsUtils.isStoragePermissionGranted(PermissionsUtils.StoragePermissionType.IMAGE)) {
            final Bitmap bitmap;

            if (mImage.getDrawable() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) mImage.getDrawable()).getBitmap();
            } else {
                Drawable drawable = mImage.getDrawable();
                if (drawable == null) {
                    // Puts the normal tint back, because the click handler set the selected tint
                    // before calling this method.
                    mSaveImgButton.setColorFilter(Settings.getGbsettingsSectionsDetailSaveImgButtonColor(mSectionId), PorterDuff.Mode.SRC_IN);
                    return;
                }
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.draw(canvas);
            }

            // The photo title serves as both the title and the description of the gallery entry.
            ImageUtils.insertImage(getActivity().getContentResolver(), bitmap, mPhoto.getTitle(), mPhoto.getTitle());
            // Restore the normal button color after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSaveImgButton.setColorFilter(Settings.getGbsettingsSectionsDetailSaveImgButtonColor(mSectionId), PorterDuff.Mode.SRC_IN);
                }
            }, 500);
        } else {
            // The answer arrives in onRequestPermissionsResult, which retries the save when
            // request code 2 comes back granted.
            PermissionsUtils.requestStoragePermissionFromFragment(this, PermissionsUtils.StoragePermissionType.IMAGE);
        }
    }


    /**
     * Confirmation shown after a long press. Only the positive button goes on to
     * saveImageToGallery, and Cancel just closes the dialog.
     */
    private void showAlertDialog(Context ctx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setCancelable(true);
        builder.setMessage(Languages.getSavePictureInGallery());
        builder.setPositiveButton(getResources().getString(R.string.ok_string),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveImageToGallery();
                    }
                }
        );

        builder.setNegativeButton(Languages.getCancel(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );
        builder.show();
    }

    /**
     * Animates the scroll view height from its current measured height to expandValue. Each frame
     * writes the new value into the layout params and asks for a new layout, so content below it
     * reflows as it moves.
     */
    private void slideDescription(final int expandValue) {
        ValueAnimator anim = ValueAnimator.ofInt(mDescriptionScrollView.getMeasuredHeight(), expandValue);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mDescriptionScrollView.getLayoutParams();
                layoutParams.height = val;
                mDescriptionScrollView.setLayoutParams(layoutParams);
                mDescriptionScrollView.requestLayout();
            }
        });
        anim.setDuration(durationAnimation);
        anim.setInterpolator(new DecelerateInterpolator(0.85f));
        anim.start();
    }

    /**
     * With mMaxExpandHeight 1600, text 900 px tall expands to 900 and text 2000 px tall stops at
     * 1600. Collapsing always returns to heightDesc, whatever the text height is.
     */
    public void onClickDetail() {
        if (getActivity() == null) {
            return;
        }
        expand = !expand;
        //When expanding, use the text height capped at the maximum height; when collapsing, use the height defined in the resource
        int expandHeight = expand ? mDescriptionTextView.getHeight() > mMaxExpandHeight ? mMaxExpandHeight : mDescriptionTextView.getHeight() : heightDesc;
        slideDescription(expandHeight);
    }

    /**
     * Finds the host's navbar and toggles it. Hiding slides the navbar up by its collapsed height
     * and slides the text down by heightDesc, and showing reverses both. The ad banner moves with
     * the navbar only in PhotoDetailActivity.
     */
    public void onClickImage() {
        if (getActivity() == null) {
            return;
        }
        CommonNavbar navbar = null;

        if (getActivity() instanceof PhotoDetailActivity) {
            navbar = ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar();
        } else if (getActivity() instanceof BookmarkDetailActivity) {
            navbar = ((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar();
        } else if (getActivity() instanceof SearchDetailActivity) {
            navbar = ((SearchDetailActivity) getActivity()).getDetailPhotoNavbar();
        }

        if (navbar != null) {
            if (navbar.getIsVisible()) {
                navbar.setIsVisible(false);
                navbar.startAnimation(mAnimNavBarOut);
                navbar.setVisibility(View.INVISIBLE);

                if (mDescriptionTextView != null) {
                    mDescriptionTextView.startAnimation(mAnimDescOut);
                    mDescriptionTextView.setVisibility(View.INVISIBLE);
                }

                if (getActivity() instanceof PhotoDetailActivity) {
                    ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarOut);
                }

                // Keeps the flag in step so a later refreshUI does not apply removeDetail on top
                // of this.
                mDetailIsVisible = false;

            } else {
                navbar.setIsVisible(true);
                navbar.setVisibility(View.VISIBLE);
                navbar.startAnimation(mAnimNavBarIn);

                if (mDescriptionTextView != null) {
                    mDescriptionTextView.setVisibility(View.VISIBLE);
                    mDescriptionTextView.startAnimation(mAnimDescIn);
                }

                if (getActivity() instanceof PhotoDetailActivity) {
                    ((PhotoDetailActivity) getActivity()).animAdBanner(mAnimNavBarIn);
                }

                mDetailIsVisible = true;
            }
        }
        // The host's refreshUI runs even when no navbar was found.
        if (getActivity() instanceof PhotoDetailActivity) {
            ((PhotoDetailActivity) getActivity()).refreshUI();
        } else if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).refreshUI();
        } else if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity) getActivity()).refreshUI();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills mSectionId and mPhoto from the arguments set by newInstance; onCreateView needs
        // mPhoto to be non-null.
        recoverBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        GBLog.i(TAG, "PhotoDetailFragment onCreateView " + mPhoto.getContent());

        View v = inflater.inflate(ID, container, false);

        mImage = (TouchImageView) v.findViewById(R.id.photo_image);

        mSaveImgButton = (ImageButton) v.findViewById(R.id.photo_save_img_button);
        // The button is wired only when the section enables it; otherwise it keeps its state from
        // the layout.
        if (Settings.getGbsettingsSectionsDetailSaveImgButtonEnabled(mSectionId)) {
            mSaveImgButton.setVisibility(View.VISIBLE);
            mSaveImgButton.setColorFilter(Settings.getGbsettingsSectionsDetailSaveImgButtonColor(mSectionId), PorterDuff.Mode.SRC_IN);
            mSaveImgButton.setOnClickListener((View view) -> {
                // The selected tint marks the save in progress. It is reset after 500 ms, or at
                // once when there is no drawable.
                mSaveImgButton.setColorFilter(Settings.getGbsettingsSectionsDetailSaveImgButtonSelectedColor(mSectionId), PorterDuff.Mode.SRC_IN);
                saveImageToGallery();
            });
        }

        // Uses the original image when the setting allows it and the photo has one, otherwise the
        // very large image.
        if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null) {
            DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
        } else {
            DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);
        }

        // A template of tags that replaceTagsInString fills from the photo. When both settings are
        // off it stays empty, and no overlay is set up.
        String finalContent = "";
        boolean showTitle = Settings.getGbsettingsSectionDetailShowtitle(mSectionId);
        boolean showDescription = Settings.getGbsettingsSectionDetailShowdescription(mSectionId);
        if (showTitle && showDescription) {
            finalContent = "[TITLE]\n[CONTENT]";
        } else if (showTitle) {
            finalContent = "[TITLE]";
        } else if (showDescription) {
            finalContent = "[CONTENT]";
        }
        String content = mPhoto.replaceTagsInString(finalContent);
        // A result that is just "\n", as when both tags fill in empty, is treated like no text, so
        // mDescriptionTextView stays null.
        if (Utils.isStringValid(content) && !content.contentEquals("\n")) {
            mDescriptionScrollView = (ScrollView) v.findViewById(R.id.desc_scroll);
            mDescriptionTextView = (GBTextView) v.findViewById(R.id.desc_text);
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(content);
            mDescriptionTextView.setGBSettingsFont(Settings.getGbsettingsSectionDetailDescfont(mSectionId));
            // Set the maximum height for the content block. To do this, take the height of screen and remove the height of the status bar and navbar
            mMaxExpandHeight = UiUtils.getScreenHeight(getContext()) - UiUtils.getStatusBarHeight(getContext()) - NavbarUtils.getNavbarHeight(mSectionId);
            if (Settings.getGbsettingsSectionsIsrtl(mSectionId)) {
                mDescriptionTextView.setGravity(Gravity.RIGHT);
            }
            // The background color is blended with the section's opacity so the photo shows
            // through behind the text.
            mDescriptionTextView.setBackgroundColor(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailTextBackgroundColor(mSectionId), Settings.getGbsettingsSectionDetailTextBackgroundOpacity(mSectionId)));
        }

        // A tap toggles the navbar and overlay; a long press opens the save dialog only when the
        // section enables saving.
        TouchImageView.ImageTouchListener il = new TouchImageView.ImageTouchListener() {

            @Override
            public void setOnClick() {
                onClickImage();
            }

            @Override
            public void setOnLongPress() {
                if (Settings.getGbsettingsSectionsSaveimageenabled(mSectionId)) {
                    GBLog.i(TAG, "PhotoDetailFragment onLongPress");
                    showAlertDialog(getActivity());
                }
            }
        };


        mImage.setListener(il);
        // Read here so the description animations built next have their slide distance.
        heightDesc = (int) getResources().getDimension(R.dimen.photo_content_height);

        if (mDescriptionTextView != null) {
            // Out moves the text down by heightDesc, and in starts it heightDesc lower and brings
            // it back to its place.
            mAnimDescOut = new TranslateAnimation(0, 0, 0, heightDesc);
            mAnimDescOut.setDuration(durationAnimation);

            mAnimDescIn = new TranslateAnimation(0, 0, heightDesc, 0);
            mAnimDescIn.setDuration(durationAnimation);
            mAnimDescIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clears any negative margin left by removeDetail so the text rests at the
                    // bottom edge once the slide ends.
                    params.bottomMargin = 0;
                    mDescriptionTextView.setLayoutParams(params);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mDescriptionTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onClickDetail();
                }
            });
        }

        // FillAfter keeps the navbar at its end position after each animation, so hidden stays
        // shifted up by this offset.
        int offset = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        mAnimNavBarOut = new TranslateAnimation(0, 0, 0, -offset);
        mAnimNavBarOut.setDuration(durationAnimation);
        mAnimNavBarOut.setFillAfter(true);

        mAnimNavBarIn = new TranslateAnimation(0, 0, -offset, 0);
        mAnimNavBarIn.setDuration(durationAnimation);
        mAnimNavBarIn.setFillAfter(true);

        if (mDescriptionTextView != null) {
            params = new FrameLayout.LayoutParams(mDescriptionTextView.getWidth(), mDescriptionTextView.getHeight());
            // Takes the view's own params object, so later bottomMargin edits change the view
            // directly.
            params = (FrameLayout.LayoutParams) mDescriptionTextView.getLayoutParams();
        }

        mDetailIsVisible = true;

        // Matches the overlay at once to whether the host navbar is currently visible.
        refreshUI();

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2 is handled here, and it needs exactly one granted result; a denial
        // shows the storage-permission toast.
        if (requestCode == 2) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImageToGallery();
            } else {
                PermissionsUtils.showToastForStoragePermission();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * For each host type that has a navbar, a hidden navbar hides the overlay and a visible one
     * shows it; the flag check in those helpers makes repeated calls harmless. The image is then
     * loaded again with the same choice as in onCreateView, and the view is refreshed.
     */
    public void refreshUI() {
        if (getActivity() != null) {

            if (getActivity() instanceof PhotoDetailActivity && ((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar() != null) {

                if (!((PhotoDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                    removeDetail();
                } else {
                    addDetail();
                }
            }

            if (getActivity() instanceof BookmarkDetailActivity && ((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar() != null) {

                if (!((BookmarkDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                    removeDetail();
                } else {
                    addDetail();
                }
            }

            if (getActivity() instanceof SearchDetailActivity && ((SearchDetailActivity) getActivity()).getDetailPhotoNavbar() != null) {

                if (!((SearchDetailActivity) getActivity()).getDetailPhotoNavbar().getIsVisible()) {
                    removeDetail();
                } else {
                    addDetail();
                }
            }

            if (Settings.getGbsettingsuseOriginalImageIfPossible() && mPhoto.getOriginalImage() != null) {
                DataManager.instance().loadItemImage(mPhoto.getOriginalImage().getUrl(), mImage, null);
            } else {
                DataManager.instance().loadItemImage(mPhoto.getVerylargeImage().getUrl(), mImage, null);
            }
            mImage.refresh();
        }
    }
}
