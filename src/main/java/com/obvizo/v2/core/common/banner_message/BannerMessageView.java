/*
 * A banner view that registers with BannerMessageManager under its banner id when it is attached
 * to a window, and hides itself with an animation whenever that id's channel emits. A tap calls
 * hideBanner, which posts null to every channel, so every attached banner hides, not just this
 * one. It can follow a CommonNavbar through a weak reference and pads its top to the navbar's
 * height each time the navbar reports a height change. Observers are bound to the hosting context
 * as a LifecycleOwner on attach and removed on detach. setBannerId must run before attach, because
 * attach observes the channel for the current id.
 */
package com.obvizo.v2.core.common.banner_message;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbar;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.data.Settings;

import java.lang.ref.WeakReference;

public class BannerMessageView extends RelativeLayout implements View.OnClickListener {

    /**
     * Default colors, one background per InfoBannerType value, plus the text color.
     */
    public class UIParams {
        public int errorBgColor = Color.parseColor("#D80101");
        public int warningBgColor = Color.parseColor("#F6C244");
        public int orangeWarningBgColor = Color.parseColor("#E78437");
        public int successBgColor = Color.parseColor("#53A351");

        public int textColor = Color.WHITE;
    }

    /**
     * A weak reference, so the banner does not keep the navbar alive; refreshMargins skips the
     * update once it is cleared.
     */
    private WeakReference<CommonNavbar> mNavbarAttachment;
    private String mBannerId;
    private MutableLiveData mBannerLiveData;
    private boolean mIsStaticBannerId;
    /**
     * Kept so the same observer can be added again on attach and removed on detach or when another
     * navbar is attached.
     */
    private LiveData mNavbarHeightChanged;
    private Handler mHandler;

    private final Observer<Boolean> mNavbarHeightObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            refreshMargins();
        }
    };

    private final Observer<BannerMessageManager.BannerMessageData> mBannerObserver = new Observer<BannerMessageManager.BannerMessageData>() {
        @Override
        public void onChanged(BannerMessageManager.BannerMessageData bannerMessageData) {
            // The value is not read, so any emission, including the null from hideBanner, hides
            // the banner.
            hideView();
        }
    };

    private final UIParams uiParams = new UIParams();

    public BannerMessageView(Context context) {
        super(context);
        // Every constructor starts with the empty, non-static id; setBannerId changes it.
        mBannerId = "";
        mIsStaticBannerId = false;
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBannerId = "";
        mIsStaticBannerId = false;
        initUI();
    }

    public BannerMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBannerId = "";
        mIsStaticBannerId = false;
        initUI();
    }

    private void hideView() {
        // Only a visible banner reacts, so repeated emissions after it is hidden do nothing. The
        // running animation is cleared and visibility set to GONE before the exit animation
        // starts.
        if(getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(),
                    R.anim.swipe_out_bottom_to_top_minimal_searchbar);

            this.clearAnimation();
            setVisibility(GONE);
            startAnimation(animation);
        }
    }

    private void initUI() {
        // attachToRoot is true, so the banner layout becomes this view's child.
        LayoutInflater.from(getContext()).inflate(R.layout.common_navbar_error_banner, this, true);
        ((GBLinearLayout)findViewById(R.id.view_banner_container)).setIsRtl(Settings.getGbsettingsIsrtl());
        setOnClickListener(this);
        mHandler = new Handler(Looper.getMainLooper());
        mBannerId = "";
        // A placeholder, so getBannerLiveData is not null before attach; onAttachedToWindow and
        // setBannerId replace it with the manager's channel.
        mBannerLiveData = new MutableLiveData<>();
    }

    private void refreshMargins() {
        // Example: a navbar with height 120 and top margin 24 gives a top padding of 144. A top
        // margin of -10 gives 0. Without a live navbar the padding is left unchanged.
        int navbarHeight = 0;

        if(mNavbarAttachment != null && mNavbarAttachment.get() != null) {
            ViewGroup.MarginLayoutParams navbarLayoutParams = (ViewGroup.MarginLayoutParams)mNavbarAttachment.get().getLayoutParams();
            // A navbar with a negative top margin leaves no top padding
            if(navbarLayoutParams.topMargin >= 0) {
                navbarHeight = navbarLayoutParams.height + navbarLayoutParams.topMargin;
            }
            setPadding(0, navbarHeight, 0, 0);
        }
    }

    //region get/set
    public void attachNavbar(CommonNavbar commonNavbar) {
        // A null navbar is ignored and the previous one stays attached.
        if(commonNavbar != null) {
            if(mNavbarHeightChanged != null) {
                // The old navbar's observer is removed first, so only the newest navbar triggers
                // refreshMargins.
                mNavbarHeightChanged.removeObserver(mNavbarHeightObserver);
            }
            mNavbarAttachment = new WeakReference<>(commonNavbar);
            mNavbarHeightChanged = mNavbarAttachment.get().getNavbarHeightChangedLiveData();
            // The context must be a LifecycleOwner, or this cast throws. The observer is removed
            // on detach, when another navbar is attached, or when that owner is destroyed.
            mNavbarHeightChanged.observe((LifecycleOwner) getContext(), mNavbarHeightObserver);
        }
    }

    public String getBannerId() {
        return mBannerId;
    }

    public MutableLiveData getBannerLiveData() {
        return mBannerLiveData;
    }
    //endregion

    //region base component overriding
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The channel is fetched again for the current id, so the view observes the manager's
        // shared LiveData even if setBannerId never ran (id "").
        mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
        mBannerLiveData.observe((LifecycleOwner) getContext(), mBannerObserver);
        // Adds back the navbar observer that onDetachedFromWindow removed, if attachNavbar was
        // called earlier.
        if(mNavbarHeightChanged != null) {
            mNavbarHeightChanged.observe((LifecycleOwner) getContext(), mNavbarHeightObserver);
        }
    }

    @Override
    public void onClick(View v) {
        BannerMessageManager.getInstance().hideBanner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both observers are removed, so a detached banner no longer reacts to posts or to navbar
        // changes.
        mBannerLiveData.removeObserver(mBannerObserver);
        if(mNavbarHeightChanged != null) {
            mNavbarHeightChanged.removeObserver(mNavbarHeightObserver);
        }
        // An id that Utils.isStringValid rejects, such as the default "", is never detached, so
        // its channel stays in the manager.
        if(Utils.isStringValid(mBannerId)) {
            BannerMessageManager.getInstance().detachBannerView(mBannerId);
        }
    }
    //endregion

    //region get/set
    public void setBannerId(String bannerId) {
        setBannerId(bannerId, false);
    }

    public void setBannerId(String bannerId, boolean isStatic) {
        mBannerId = bannerId;
        mIsStaticBannerId = isStatic;
        // If the view is already attached, its observer stays on the previous channel until the
        // next attach.
        mBannerLiveData = BannerMessageManager.getInstance().attachBannerView(getBannerId(), mIsStaticBannerId);
    }

    public void setBannerLiveData(MutableLiveData bannerLiveData) {
        // Null is ignored. onAttachedToWindow replaces this value with the manager's channel, so a
        // value set before attach does not last.
        if(bannerLiveData != null) {
            mBannerLiveData = bannerLiveData;
        }
    }
    //endregion

}
