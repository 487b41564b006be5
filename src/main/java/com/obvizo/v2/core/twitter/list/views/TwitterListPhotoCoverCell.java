/*
 * A header cell that shows a Twitter user's cover photo, profile picture, name, description,
 * tweet/follower/following counts and a follow button. Each constructor inflates the same layout,
 * but the child views are only looked up, styled and filled in initUI, so the getters and
 * setTopMargin return or use null until initUI has run. initUI reads the section's banner colour,
 * image effect and blur flag by section id. It sizes the cover and overlay later, in a one-shot
 * pre-draw listener, because those need the cell's final measured height.
 */
package com.obvizo.v2.core.twitter.list.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TwitterListPhotoCoverCell extends RelativeLayout {

    private ImageView backgroundCover;
    private GBButtonIcon followButton;
    private RoundedImageView profileImage;
    private LinearLayout personalInfoContainer;
    private FrameLayout topViewSpacing;
    private View overlayViewEffect;

    private boolean isFirstTime = true;
    private float currentOpacity = 1.0f;

    /**
     * Inflated into this view by every constructor, so all child views exist before initUI looks
     * them up by id.
     */
    private static final int ID = R.layout.twiiter_list_photo_cover_cell;

    public TwitterListPhotoCoverCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    public TwitterListPhotoCoverCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, this, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null until initUI has assigned the field.
     */
    public View getPersonalInfoContainer() {
        return this.personalInfoContainer;
    }

    public FrameLayout getTopViewSpacing() {
        return this.topViewSpacing;
    }

    /**
     * Only some of the style parameters are applied below. The three counts are drawn 8 units
     * larger than their labels, both using the number-stat colour and typeface. The banner
     * background colour, image effect and blur flag come from Settings for sectionId, not from the
     * parameters.
     */
    public void initUI(Context ctx, String coverUrl, String profileImageUrl,
                       String fullUserName, int fullUseNFotlor, Typeface fullUserNameTypeface, int fullUserNameTextSize,
                       String description, int descFontColor, Typeface descTypeface, int descTextSize,
                       String tweetNumber, String followersNumber, String followingsNumber,
                       int colorNumberStat, Typeface typefaceStatsNumber, int textSizeNumberStat,
                       int colorLabelStat, int textSizeLabelStat,
                       int backgroundColorStat, int textColorBackgroundStat, int textSizeBackgroundStat,
                       float radius,
                       int valeurBlur, String screenName, String userId, GBSettingsButton color, String sectionId) {
        int backgroundColor = Settings.getGbsettingsSectionsBannerBackgroundColor(sectionId);
        SettingsConstants.EffectImage effectImages = Settings.getGbsettingsSectionsEffectImage(sectionId);
        boolean blurFilter = Settings.getGbsettingsSectionsBlurEnabled(sectionId);
        backgroundCover = (ImageView) findViewById(R.id.twitter_list_photo_cover_cell_cover_pic);
        profileImage = (RoundedImageView) findViewById(R.id.twitter_list_photo_cover_cell_profile_pic);
        TextView fullnameTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_name);
        TextView descTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_user_description);
        TextView tweetsCountTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_nb);
        TextView tweetsLabel = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_tweets_str);

        TextView followersCountTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_nb);
        TextView followersLabel = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_followers_str);
        TextView followingCountTextView = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_nb);
        TextView followingLabel = (TextView) findViewById(R.id.twitter_list_photo_cover_cell_following_str);

        personalInfoContainer = (LinearLayout) findViewById(R.id.twitter_list_photo_cover_cell_perso_info_container);
        overlayViewEffect = (View) findViewById(R.id.view_overlay_effect);
        topViewSpacing = (FrameLayout) this.findViewById(R.id.layout_top_spacing);

        // Sets the corner radius on the profile view before the image is loaded into it further
        // down.
        profileImage.setImageRadius(radius);

        this.followButton = (GBButtonIcon) findViewById(R.id.twitter_list_photo_cover_cell_follow_button);
        int smallButtonHeight = getResources().getDimensionPixelSize(R.dimen.gbbutton_small_icon_h);
        GBButtonGlobalStyleHelper helper = GBButtonGlobalStyleHelper.startHelperButton(this.followButton);
        this.followButton.setText(Languages.getFollow());
        // Styles the button from the section's GBSettingsButton and caps it to the small icon
        // height read from dimens.
        helper.styleButtonWithLevelAndIcon(2, color, "twitter", smallButtonHeight);

        this.followButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId and screenName are both passed to build the follow URL, which is opened
                // with an action-view intent from the clicked view's context.
                IntentUtils.doActionView(v.getContext(),
                        TwitterSharer.getFollowUrlForActionView(userId, screenName));
            }
        });

        // Username
        fullnameTextView.setText(fullUserName);
        fullnameTextView.setTextSize(fullUserNameTextSize);
        fullnameTextView.setTextColor(fullUseNFotlor);
        fullnameTextView.setTypeface(fullUserNameTypeface);

        // Description
        descTextView.setText(description);
        descTextView.setTextSize(descTextSize);
        descTextView.setTextColor(descFontColor);
        descTextView.setTypeface(descTypeface);

        // Number of tweets
        tweetsCountTextView.setText(tweetNumber);
        // setTextSize(int) is in sp, so with textSizeNumberStat = 12 the count shows at 20sp and
        // the "Tweets" label below it at 12sp.
        tweetsCountTextView.setTextSize(textSizeNumberStat + 8);
        tweetsCountTextView.setTextColor(colorNumberStat);
        tweetsCountTextView.setTypeface(typefaceStatsNumber);

        tweetsLabel.setText(Languages.getTweetsString());
        tweetsLabel.setTextColor(colorNumberStat);
        tweetsLabel.setTextSize(textSizeNumberStat);
        tweetsLabel.setTypeface(typefaceStatsNumber);

        // Number of followers
        followersCountTextView.setText(followersNumber);
        followersCountTextView.setTextSize(textSizeNumberStat + 8);
        followersCountTextView.setTextColor(colorNumberStat);
        followersCountTextView.setTypeface(typefaceStatsNumber);

        followersLabel.setText(Languages.getFollowers());
        followersLabel.setTextColor(colorNumberStat);
        followersLabel.setTypeface(typefaceStatsNumber);
        followersLabel.setTextSize(textSizeNumberStat);

        // Number of followings
        followingCountTextView.setText(followingsNumber);
        followingCountTextView.setTextColor(colorNumberStat);
        followingCountTextView.setTextSize(textSizeNumberStat + 8);
        followingCountTextView.setTypeface(typefaceStatsNumber);

        followingLabel.setText(Languages.getFollowing());
        followingLabel.setTextColor(colorNumberStat);
        followingLabel.setTypeface(typefaceStatsNumber);
        followingLabel.setTextSize(textSizeNumberStat);

        // The three stat containers share the section banner colour, which is also used as the
        // cover's placeholder background once the cell is measured.
        findViewById(R.id.twitter_list_newphoto_cover_cell_tweets_container).setBackgroundColor(backgroundColor);
        findViewById(R.id.twitter_list_newphoto_cover_cell_followers_container).setBackgroundColor(backgroundColor);
        findViewById(R.id.twitter_list_newphoto_cover_cell_following_container).setBackgroundColor(backgroundColor);

        // Profile image
        DataManager.instance().loadItemImage(profileImageUrl,
                profileImage, null);

        // The cover and overlay heights must match this cell's height, which is only known after
        // layout, so they are set just before the first draw that has a real height.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before layout the height is 0; the listener stays registered and tries again on
                // the next pre-draw.
                if (getHeight() > 0) {
                    // The banner colour fills the cover area until the remote image arrives.
                    backgroundCover.setBackgroundColor(backgroundColor);
                    RelativeLayout.LayoutParams coverParams = (LayoutParams) backgroundCover.getLayoutParams();
                    coverParams.height = getHeight();
                    backgroundCover.setLayoutParams(coverParams);
                    // Forces the cover to be at least as wide as the screen in pixels, whatever
                    // its layout width.
                    backgroundCover.setMinimumWidth(getResources().getDisplayMetrics().widthPixels);

                    // The section's blur setting is passed through so the loader can blur the
                    // cover image.
                    DataManager.instance().loadItemImage(
                            coverUrl, backgroundCover, null, false, true, blurFilter);

                    LayoutParams effectParams = (LayoutParams) overlayViewEffect.getLayoutParams();
                    effectParams.height = getHeight();
                    overlayViewEffect.setLayoutParams(effectParams);

                    // GRADIENT uses a gradient drawable and OPACITY a flat overlay colour. Any
                    // other effect clears the overlay's background and removes it from layout.
                    switch (effectImages) {
                        case GRADIENT:
                            overlayViewEffect.setBackgroundResource(R.drawable.twitter_list_photo_cover_gradient);
                            overlayViewEffect.setVisibility(View.VISIBLE);
                            break;
                        case OPACITY:
                            overlayViewEffect.setBackgroundColor(getResources().getColor(R.color.overlay_effect_opacity_color));
                            overlayViewEffect.setVisibility(View.VISIBLE);
                            break;
                        default:
                            overlayViewEffect.setBackground(null);
                            overlayViewEffect.setVisibility(View.GONE);
                            break;
                    }

                    // Removed only after a successful pass, so the sizing and image load happen at
                    // most once per registration.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                }
                // Returning false cancels the current draw. Frames are skipped while the height is
                // 0, and the frame that changes the layout params is skipped too, so the new sizes
                // are laid out before anything is drawn.
                return false;
            }
        });
    }

    /**
     * Requires initUI to have run first, and the cast requires the info container's parent to be a
     * RelativeLayout.
     */
    public void setTopMargin(int margin) {
        LayoutParams perso = (LayoutParams) getPersonalInfoContainer().getLayoutParams();
        perso.topMargin = margin;
        getPersonalInfoContainer().setLayoutParams(perso);
    }
}
