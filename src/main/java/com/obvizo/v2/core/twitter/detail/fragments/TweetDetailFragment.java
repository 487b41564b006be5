/*
 * Shows one tweet taken from the arguments that newInstance sets: the section id and the tweet,
 * stored as a Parcelable so both come back when the framework recreates the fragment. onCreate
 * reads them back, and onCreateView inflates the layout and, when a tweet is present, fills the
 * picture, author, date and text from the section's detail settings. The reply and retweet buttons
 * open URLs that TwitterSharer builds from the tweet id, and the share button hands the tweet's
 * content, URL and id to IntentUtils.share.
 */
package com.obvizo.v2.core.twitter.detail.fragments;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.RoundedImageView;
import com.obvizo.v2.core.common.views.buttons.GBButtonGlobalStyleHelper;
import com.obvizo.v2.core.common.views.buttons.GBButtonIcon;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBTwitter;
import com.obvizo.v2.core.data.models.settings.GBSettingsButton;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.data.Settings;

/**
 * One tweet in full: the author's picture and account, the date, the text with its links, and
 * buttons to reply, retweet (both through Twitter's web intents) or share it.
 */
public class TweetDetailFragment extends Fragment {

    private static final String ARG_SECTION_ID = "section_id";
    private static final String ARG_TWEET = "tweet";

    private String mSectionId;
    private GBTwitter mTweet;

    public static TweetDetailFragment newInstance(String sectionId, GBTwitter tweet) {
        TweetDetailFragment fragment = new TweetDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_ID, sectionId);
        // putParcelable takes a Parcelable, so GBTwitter must stay Parcelable for newInstance to
        // compile.
        args.putParcelable(ARG_TWEET, tweet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null and onCreateView returns the bare layout.
        if (getArguments() != null) {
            mSectionId = getArguments().getString(ARG_SECTION_ID);
            mTweet = getArguments().getParcelable(ARG_TWEET);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tweet_detail_fragment, container, false);
        // With no tweet the layout is returned unfilled and without any click listener.
        if (mTweet == null) {
            return view;
        }

        // The content starts below an opaque navbar.
        View content = view.findViewById(R.id.tweet_detail_content);
        // The collapsed navbar height is added to the layout's own top padding, for example 16
        // plus 56 gives 72.
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                content.getPaddingRight(), content.getPaddingBottom());

        RoundedImageView thumbnail = view.findViewById(R.id.tweet_detail_thumbnail);
        GBTextView author = view.findViewById(R.id.tweet_detail_author);
        GBTextView date = view.findViewById(R.id.tweet_detail_date);
        GBTextView text = view.findViewById(R.id.tweet_detail_text);

        // The picture is shown only when the section enables profile pictures and the tweet has a
        // valid large thumbnail; otherwise it is removed from the layout with GONE.
        if (Settings.getGbsettingsSectionsShowprofilepic(mSectionId) && Utils.isStringValid(mTweet.getLargeThumbnail())) {
            float radius = Settings.getGbsettingsSectionsCornerRadius(mSectionId);
            // A stored radius of -1 becomes 1.0; every other value, 0 included, is used as it is.
            thumbnail.setImageRadius(radius == -1.0f ? 1.0f : radius);
            DataManager.instance().loadItemImage(mTweet.getLargeThumbnail(), thumbnail, null);
        } else {
            thumbnail.setVisibility(View.GONE);
        }

        author.setGBSettingsFont(Settings.getGbsettingsSectionDetailTitlefont(mSectionId));
        author.setText(mTweet.getAuthorAccount());

        date.setGBSettingsFont(Settings.getGbsettingsSectionDetailSubtitlefont(mSectionId));
        String formattedDate = mTweet.getFormattedDate();
        // An invalid formatted date falls back to the tweet's relative "ago" string.
        date.setText(Utils.isStringValid(formattedDate) ? formattedDate : mTweet.getAgoString());

        text.setTextColor(Settings.getGbsettingsSectionDetailTextfontColor(mSectionId));
        int textSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        // A size of 0 or less keeps the size set in the layout; a positive size goes through the
        // one-argument setTextSize, which uses scaled pixels.
        if (textSize > 0) {
            text.setTextSize(textSize);
        }
        text.setText(mTweet.getContent());
        // Web addresses in the text become links that open in the browser.
        Linkify.addLinks(text, Linkify.WEB_URLS);

        // The unformatted id is preferred, with the plain id used when it is invalid; being final,
        // it is captured once by the reply and retweet listeners.
        final String tweetId = Utils.isStringValid(mTweet.getUnformattedId()) ? mTweet.getUnformattedId() : mTweet.getId();

        // The same action button settings style all three buttons.
        GBSettingsButton actionButton = Settings.getGbsettingsSectionDetailActionbutton(mSectionId);

        GBButtonIcon replyButton = view.findViewById(R.id.tweet_detail_reply_button);
        GBButtonGlobalStyleHelper.startHelperButton(replyButton).setGBSettingsButton(actionButton);
        replyButton.setText(Languages.getReply());
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.doActionView(getActivity(), TwitterSharer.getReplyUrlForActionView(tweetId));
            }
        });

        GBButtonIcon retweetButton = view.findViewById(R.id.tweet_detail_retweet_button);
        GBButtonGlobalStyleHelper.startHelperButton(retweetButton).setGBSettingsButton(actionButton);
        retweetButton.setText(Languages.getRetweet());
        retweetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.doActionView(getActivity(), TwitterSharer.getRetweetUrlForActionView(tweetId));
            }
        });

        GBButtonIcon shareButton = view.findViewById(R.id.tweet_detail_share_button);
        GBButtonGlobalStyleHelper.startHelperButton(shareButton).setGBSettingsButton(actionButton);
        shareButton.setText(Languages.getShare());
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads mTweet at click time and passes the plain id, not tweetId.
                IntentUtils.share(getActivity(), mTweet.getContent(), mTweet.getUrl(), mTweet.getId(), mSectionId);
            }
        });
        return view;
    }
}
