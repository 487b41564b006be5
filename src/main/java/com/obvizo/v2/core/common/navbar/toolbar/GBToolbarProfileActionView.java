/*
 * Builds a toolbar button that shows the signed-in user's profile picture in place of the
 * element's normal icon. initElementView runs refreshUI, which subscribes to one of two LiveData
 * sources depending on GBApiUserHelper.INSTANCE.isClassicV3(): the ClassicV3 avatar stream or the
 * user-event stream. Each update switches the button between setAvatar, which loads the picture
 * tinted with tighter padding, and applyBitmapIcon, which restores the plain element icon. The two
 * observer fields are shared with the attach and detach callbacks, so the subscription is dropped
 * when the view detaches and rebuilt when it reattaches.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.GBMedia;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

public class GBToolbarProfileActionView extends GBToolbarActionView {

    public GBToolbarProfileActionView(Context context) {
        super(context);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GBToolbarProfileActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Undoes what setAvatar changes: it clears the white tint, reapplies the element's own icon
     * through setElementIcon, and restores the standard icon padding.
     */
    private void applyBitmapIcon(){
        mImageView.setColorFilter(null);
        setElementIcon();

        int padding = getResources().getDimensionPixelOffset(R.dimen.navbar_common_button_icon_padding);
        mIconContainer.setPadding(padding, padding, padding, padding);
    }

    /**
     * Kept non-null even after removeObservers, so onAttachedToWindow can tell that refreshUI
     * already ran once and should subscribe again.
     */
    private Observer<GBMedia> mAvatarObserver;
    private Observer<GBApiUserHelper.UserEventType> mUserEventObserver;

    private void removeObservers(){
        if (mAvatarObserver != null) {
            ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserAvatarLiveData().removeObserver(mAvatarObserver);
        }
        // The user-event LiveData can be null, so it is checked before removing anything from it.
        if (mUserEventObserver != null && GBApiUserManager.instance().getUserEventLiveData() != null) {
            GBApiUserManager.instance().getUserEventLiveData().removeObserver(mUserEventObserver);
        }
    }

    /**
     * The host context must be a LifecycleOwner, or the cast throws. Each observer stays
     * registered while this view is attached.
     */
    private void refreshUI(){
        // Clears any earlier subscriptions first so that repeated calls, from initElementView or a
        // reattach, never leave two observers on the same LiveData.
        removeObservers();

        if(mImageView != null) {


            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserAvatarLiveData().observe((LifecycleOwner) getContext(), mAvatarObserver = new Observer<GBMedia>() {
                    @Override
                    public void onChanged(GBMedia gbMedia) {
                        setAvatar();
                    }
                });
            }else{
                // With no user-event LiveData nothing is observed and mUserEventObserver stays as
                // it was, so the button keeps whatever icon it already shows.
                if(GBApiUserManager.instance().getUserEventLiveData() == null){
                    return;
                }
                GBApiUserManager.instance().getUserEventLiveData().observe((LifecycleOwner) getContext(), mUserEventObserver = new Observer<GBApiUserHelper.UserEventType>() {
                    @Override
                    public void onChanged(GBApiUserHelper.UserEventType userEventType) {
                        // Any event other than LOGGEDIN, logout included, falls back to the plain
                        // element icon.
                        if(userEventType == GBApiUserHelper.UserEventType.LOGGEDIN){
                            setAvatar();
                        }
                        else{
                            applyBitmapIcon();
                        }
                    }
                });
            }

        }
    }


    /**
     * Shows the profile picture: it tints the image white, sets its radius, and shrinks the
     * padding to navbar_small_margin before loading the URL from GBAppUser.
     */
    private void setAvatar() {
        mImageView.setColorFilter((Color.WHITE));

        mImageView.setImageRadius(1f);

        int padding = getResources().getDimensionPixelOffset(R.dimen.navbar_small_margin);
        mIconContainer.setPadding(padding, padding, padding, padding);

        GBImageLoader loader;
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            // In ClassicV3 mode an empty or missing picture URL skips the load entirely and shows
            // the element icon.
            if (!Utils.isStringNonNull(GBAppUser.instance().getProfilePictureUrl())) {
                applyBitmapIcon();
                return;
            }

            loader = GBImageLoader.Companion.init()
                    .url(GBAppUser.instance().getProfilePictureUrl())
                    .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .useCache()
                    .noResize();
        }else{
            // Outside ClassicV3 the load is started even without a URL, relying on the placeholder
            // bitmap, and the image is resized, since noResize is not set.
            loader = GBImageLoader.Companion.init()
                    .url(GBAppUser.instance().getProfilePictureUrl())
                    .defaultBitmap(DataManager.instance().getBitmapFromResources(R.drawable.userprofile_placeholder))
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .useCache();
        }
        loader
                .displayInto(mImageView)
                .loadImage();

    }

    @Override
    protected void inflateUI() {
        super.inflateUI();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both fields are null until initElementView has run refreshUI, so a view that was never
        // initialised does not subscribe here.
        if (mAvatarObserver != null || mUserEventObserver != null) {
            refreshUI();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes before the superclass detach so that no avatar update reaches a detached
        // view.
        removeObservers();
        super.onDetachedFromWindow();
    }

    @Override
    public void initElementView(String sectionId, GBNavbarElement navbarElement) {
        super.initElementView(sectionId, navbarElement);
        // Subscriptions depend on the element being set up, so refreshUI runs only after the
        // superclass initialisation.
        refreshUI();
    }


}
