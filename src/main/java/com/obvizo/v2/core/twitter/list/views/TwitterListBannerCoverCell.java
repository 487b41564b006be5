/*
 * Builds a profile banner header that inflates a fixed layout into itself and is then filled by
 * initUI from caller-supplied text, fonts, colours and sizes plus per-section Settings lookups.
 * initUI assigns the view fields, so getPersonalInfoContainer, getTopViewSpacing and setTopMargin
 * return or use null until it has run; call initUI first. The follow button opens a follow URL
 * built from the user id and screen name through IntentUtils. Section settings for sectionName
 * choose the banner background colour, whether a banner image is shown and blurred, and which
 * overlay (opacity colour, gradient drawable or none) lies over it.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBTwitterPageInfos;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListBannerCoverCell extends RelativeLayout {

    /**
     * Layout inflated by every constructor with attachToRoot true, so its views become children of
     * this RelativeLayout and findViewById on this view finds them.
     */
    private static final int ID = R.layout.twitter_list_banner_cover_cell;

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public TwitterListBannerCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public TwitterListBannerCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    // Views
    private FrameLayout topViewSpacing;
    /**
     * Assigned only in initUI, together with the two fields around it; null before that call.
     */
    private GBButtonIcon followButton;
    private RelativeLayout viewBannerContainer;

    /**
     * Passes the event straight to the RelativeLayout dispatch, so touch handling is unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns the banner container found in initUI; setTopMargin goes through this getter to move
     * it.
     */
    public View getPersonalInfoContainer(){
        return viewBannerContainer;
    }

    public FrameLayout getTopViewSpacing() {
        return topViewSpacing;
    }

    /**
     * Looks up the child views on each call, so calling initUI again on a reused cell rebinds and
     * restyles them. The user id and screen name are final because the click listener's anonymous
     * class captures them.
     */
    public void initUI(
            Context context,
            int bannerId,
            String item_profilPic_data,
            float imageRadius,
            String item_userName_data,
            int nameColor,
            Typeface nameTypeface,
            int nameTextSize,
            String item_tweetsacount_data,
            String item_followersacount_data,
            String item_followingcount_data,
            int captionColor,
            Typeface captionTypeface,
            int captionTextSize,
            int scrollableBannerHeight,
            int scrollablePersonalInfoHeight,
            int nonScrollableBannerHeight,
            int nonScrollablePersonalInfoHeight,
            int btnSize,
            final String item_screenname_data,
            final String item_userId_data,
            GBSettingsButton button,
            String sectionName,
            GBTwitterPageInfos gbPageInfo) {

        // Reads the four per-section values up front; they drive the background colour, the banner
        // image visibility, the blur flag passed to the image load, and the overlay switch below.
        boolean showBackgroundImage = Settings.getGbsettingsSectionsShowBannerBackgroundImage(sectionName);
        int bannerBgColor = Settings.getGbsettingsSectionsBannerBackgroundColor(sectionName);
        SettingsConstants.EffectImage imageEffect = Settings.getGbsettingsSectionsEffectImage(sectionName);
        boolean addBlur = Settings.getGbsettingsSectionsBlurEnabled(sectionName);
        // Get Views from layout
        RoundedImageView imgView = (RoundedImageView) findViewById(R.id.profile_pic);
        TextView nameTextView = (TextView) findViewById(R.id.user_name);
        TextView tweetsCountTextView = (TextView) findViewById(R.id.tweets_nb);
        TextView tweetsTextView = (TextView) findViewById(R.id.tweets_str);
        TextView followersCountTextView = (TextView) findViewById(R.id.followers_nb);
        TextView followersTextView = (TextView) findViewById(R.id.followers_str);
        TextView followingCountTextView = (TextView) findViewById(R.id.following_nb);
        TextView followingTextView = (TextView) findViewById(R.id.following_str);
        ImageView backgroundImageView = (ImageView) findViewById(R.id.image_background);
        View overlayEffect = findViewById(R.id.view_overlay_effect);
        topViewSpacing = (FrameLayout) findViewById(R.id.layout_top_spacing);
        viewBannerContainer = (RelativeLayout) findViewById(R.id.twitter_banner_container);

        //init background color
        setBackgroundColor(bannerBgColor);

        // Setup Follow button
        followButton = (GBButtonIcon) this.findViewById(R.id.follow_button);
        // Pixel size of the small button icon, passed to the style helper with level 1 and the
        // "twitter" icon key alongside the settings button.
        int buttonIconSize = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper hp = GBButtonGlobalStyleHelper.startHelperButton(followButton);
        followButton.setText(Languages.getFollow());
        hp.styleButtonWithLevelAndIcon(1, button, "twitter", buttonIconSize);
        followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resolves the URL when clicked, from the id and screen name captured when initUI
                // ran.
                IntentUtils.doActionView(getContext(), TwitterSharer.getFollowUrlForActionView(item_userId_data, item_screenname_data));
            }
        });

        // Setting up textviews
        nameTextView.setText(item_userName_data);
        nameTextView.setTextSize(nameTextSize);
        nameTextView.setTextColor(nameColor);
        nameTextView.setTypeface(nameTypeface);

        tweetsCountTextView.setText(item_tweetsacount_data);
        // Count values are drawn 5 units larger than their captions, in the sp units that
        // setTextSize(float) uses; a caption size of 12 gives counts at 17 sp, and the same +5 is
        // applied to followers and following.
        tweetsCountTextView.setTextSize(captionTextSize + 5);
        tweetsCountTextView.setTextColor(captionColor);
        tweetsCountTextView.setTypeface(captionTypeface);
        tweetsTextView.setText(Languages.getTweetsString());
        tweetsTextView.setTextSize(captionTextSize);
        tweetsTextView.setTextColor(captionColor);
        tweetsTextView.setTypeface(captionTypeface);

        followersCountTextView.setText(item_followersacount_data);
        followersCountTextView.setTextSize(captionTextSize + 5);
        followersCountTextView.setTextColor(captionColor);
        followersCountTextView.setTypeface(captionTypeface);
        followersTextView.setText(Languages.getFollowers());
        followersTextView.setTextSize(captionTextSize);
        followersTextView.setTextColor(captionColor);
        followersTextView.setTypeface(captionTypeface);

        followingCountTextView.setText(item_followingcount_data);
        followingCountTextView.setTextColor(captionColor);
        followingCountTextView.setTextSize(captionTextSize + 5);
        followingCountTextView.setTypeface(captionTypeface);
        followingTextView.setText(Languages.getFollowing());
        followingTextView.setTextSize(captionTextSize);
        followingTextView.setTextColor(captionColor);
        followingTextView.setTypeface(captionTypeface);

        // Setting up Image
        imgView.setImageRadius(imageRadius);
        // Sets the radius before loading, so the rounded view has its corner radius when the
        // profile picture arrives from DataManager.
        DataManager.instance().loadItemImage(item_profilPic_data, imgView, null);

        //update padding, without bottom padding
        int padding = getResources().getDimensionPixelSize(R.dimen.twitter_banner_padding_cover);
        // Left, top and right get the cover padding while bottom stays 0, so the container's
        // content reaches the bottom edge of the banner.
        viewBannerContainer.setPadding(padding, padding, padding, 0);

        // GONE removes the image view from layout when hidden. When it is shown but gbPageInfo is
        // null, the view is made visible and no banner image is requested.
        if (showBackgroundImage) {
            backgroundImageView.setVisibility(View.VISIBLE);
            if (gbPageInfo!=null)
                DataManager.instance().loadItemImage(gbPageInfo.getBannerImage(), backgroundImageView, null, false, true, addBlur);
        }else{
            backgroundImageView.setVisibility(View.GONE);
        }

        //init overlay effect
        switch (imageEffect) {
            case OPACITY:
                overlayEffect.setBackgroundColor(getResources().getColor(R.color.overlay_effect_opacity_color));
                overlayEffect.setVisibility(View.VISIBLE);
                break;
            case GRADIENT:
                overlayEffect.setBackgroundResource(R.drawable.twitter_list_photo_cover_gradient);
                overlayEffect.setVisibility(View.VISIBLE);
                break;
            // Any effect other than OPACITY or GRADIENT lands here; clearing the background and
            // hiding the view means a cell reused from an earlier overlay setting keeps no old
            // overlay.
            default:
                overlayEffect.setBackground(null);
                overlayEffect.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the container must sit in a RelativeLayout parent.
     * Changing topMargin alone is not enough; setLayoutParams hands the edited params back to the
     * view so the new margin takes effect.
     */
    public void setTopMargin(int margin) {
        RelativeLayout.LayoutParams p = (LayoutParams) getPersonalInfoContainer().getLayoutParams();
        p.topMargin= margin;
        getPersonalInfoContainer().setLayoutParams(p);
    }
}
