/*
 * Binds one GBGiftDetail to a ListGiftItemView row inside the recycler-indicator framework. The
 * framework builds the row with getViewCell and asks getUIParameters for section-specific styling.
 * It calls initCell so the view can look up its children, then calls refreshCell on each bind. The
 * generic overrides cast BaseUIParameters to ListGiftItemUIParameters and pass the call to typed
 * overloads. refreshCell fills the title, an optional expiry subtitle, an optional tinted icon and
 * an optional background image, then makes the row open the gift's detail screen when tapped.
 */
package com.obvizo.v2.core.loyalty.gifts.indicators;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.views.ListGiftItemView;
import com.obvizo.v2.core.loyalty.gifts.views.ListGiftItemView.ListGiftItemUIParameters;

import java.text.SimpleDateFormat;

/**
 * <h1>LoyaltyListGiftItemIndicator</h1>
 * <p>Loyalty list gift item indicator class</p>
 */
public class LoyaltyListGiftItemIndicator extends GBRecyclerViewIndicator {

    /**
     * The pattern comes from Languages when the indicator is constructed, and each indicator keeps
     * its own formatter for the expiry date.
     */
    private SimpleDateFormat mExpireDateFormat = new SimpleDateFormat(Languages.getGB_DATETXT2());

    public LoyaltyListGiftItemIndicator(GBGiftDetail objectData) {
        super(objectData);
    }

    /**
     * The cast succeeds only because the constructor accepts nothing but a GBGiftDetail.
     */
    @Override
    public GBGiftDetail getObjectData() {
        return (GBGiftDetail) super.getObjectData();
    }

    /**
     * The framework passes the object made by getUIParameters here, so the cast to the
     * gift-specific parameters holds.
     */
    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        initCell(holder, (ListGiftItemUIParameters) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        refreshCell(holder, adapter, (ListGiftItemUIParameters) uiParameters, position, rankInRow);
    }

    /**
     * Each call builds a new parameters object; generateParameters returns that same instance
     * filled in for the section.
     */
    @Override
    public ListGiftItemUIParameters getUIParameters(String sectionId) {
        return new ListGiftItemUIParameters().generateParameters(sectionId);
    }

    /**
     * The child view getters return null until initCell has run initUI on this view.
     */
    @Override
    public ListGiftItemView getViewCell(Context ctx, ViewGroup parent) {
        return new ListGiftItemView(ctx);
    }

    /**
     * This must run before refreshCell, because the view's child fields are assigned only in
     * initUI.
     */
    public void initCell(GBRecyclerViewHolder viewHolder, ListGiftItemUIParameters uiParameters) {
        ((ListGiftItemView) viewHolder.getView()).initUI(uiParameters);
    }

    /**
     * Every branch below sets both content and visibility, so a recycled view never keeps the
     * subtitle, icon or background of the gift it showed before.
     */
    public void refreshCell(final GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, final ListGiftItemUIParameters uiParameters, int position, int num_final) {
        ((ListGiftItemView) viewHolder.getView()).getViewTvTitle().setText(getObjectData().getReward().getReward());

        // If the expiry is null or empty, the subtitle is blanked and collapsed rather than
        // showing a date.
        if (getObjectData().getReward().getWillExpireAt() != null && !getObjectData().getReward().getWillExpireAt().isEmpty()) {
            // The raw expiry string is parsed with the formats in CommonConstants.FORMATERS and
            // then written out with the localized pattern.
            final String dateString = mExpireDateFormat.format(Utils.parseDate(getObjectData().getReward().getWillExpireAt(), CommonConstants.FORMATERS));
            // String.replace swaps every "[DATE]" token in the localized template; a template that
            // has no token is shown unchanged.
            String text = Languages.getExpiresOnDate().replace("[DATE]", dateString);
            ((ListGiftItemView) viewHolder.getView()).getViewTvSubTitle().setText(text);
            ((ListGiftItemView) viewHolder.getView()).getViewTvSubTitle().setVisibility(View.VISIBLE);
        } else {
            ((ListGiftItemView) viewHolder.getView()).getViewTvSubTitle().setText("");
            ((ListGiftItemView) viewHolder.getView()).getViewTvSubTitle().setVisibility(View.GONE);
        }

        // The icon is made visible before loading starts, and only a failed load hides it again.
        if (getObjectData().getReward().isIconEnabled()) {
            ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon().setVisibility(View.VISIBLE);

            String iconuUrl = getObjectData().getReward().getIconUrl();
            // A relative path is prefixed with the app base URL, so "/img/a.png" becomes base +
            // "/img/a.png". Values starting with "http", which includes "https", are kept as they
            // are, and null passes through untouched.
            if (iconuUrl != null && !iconuUrl.startsWith("http")) {
                iconuUrl = GBApplication.getAppBaseUrl() + iconuUrl;
            }

            // The image loads asynchronously, so its callbacks may set visibility after
            // refreshCell has returned.
            DataManager.instance().loadItemImage(iconuUrl, ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon(), null, true, true, false, new DataManager.OnLoadItemImageListener() {
                @Override
                public void onImageLoadedSuccess() {
                    ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon().setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageLoadedFailed() {
                    ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon().setVisibility(View.GONE);
                }
            });
            // An icon that is not already coloured is tinted with the section icon colour through
            // SRC_IN. Otherwise the filter is cleared so a recycled view drops an earlier tint.
            if (!getObjectData().getReward().isIconColored()) {
                ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon().setColorFilter(uiParameters.miconColor, PorterDuff.Mode.SRC_IN);
            } else {
                ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon().setColorFilter(null);
            }
        } else {
            ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon().setVisibility(View.GONE);
            ((ListGiftItemView) viewHolder.getView()).getViewIvLeftIcon().setImageDrawable(null);
        }

        // The overlay and background stay hidden while the image loads, and both appear together
        // only when loading succeeds.
        if (Utils.isStringValid(getObjectData().getReward().getDetailBackgroundImageUrl())) {
            ((ListGiftItemView) viewHolder.getView()).getViewOverlayContainer().setVisibility(View.GONE);
            ((ListGiftItemView) viewHolder.getView()).getViewIvBackgroundLandscape().setVisibility(View.GONE);
            DataManager.instance().loadItemImage(getObjectData().getReward().getDetailBackgroundImageUrl(), ((ListGiftItemView) viewHolder.getView()).getViewIvBackgroundLandscape(), null, true, true, false, new DataManager.OnLoadItemImageListener() {

                @Override
                public void onImageLoadedSuccess() {
                    ((ListGiftItemView) viewHolder.getView()).getViewOverlayContainer().setVisibility(View.VISIBLE);
                    ((ListGiftItemView) viewHolder.getView()).getViewIvBackgroundLandscape().setVisibility(View.VISIBLE);
                }

                // When loading fails, the drawable is cleared so an image from an earlier bind
                // cannot show through.
                @Override
                public void onImageLoadedFailed() {
                    ((ListGiftItemView) viewHolder.getView()).getViewOverlayContainer().setVisibility(View.GONE);
                    ((ListGiftItemView) viewHolder.getView()).getViewIvBackgroundLandscape().setVisibility(View.GONE);
                    ((ListGiftItemView) viewHolder.getView()).getViewIvBackgroundLandscape().setImageDrawable(null);
                }
            });
        } else {
            ((ListGiftItemView) viewHolder.getView()).getViewOverlayContainer().setVisibility(View.GONE);
            ((ListGiftItemView) viewHolder.getView()).getViewIvBackgroundLandscape().setVisibility(View.GONE);
            ((ListGiftItemView) viewHolder.getView()).getViewIvBackgroundLandscape().setImageDrawable(null);
        }

        ((ListGiftItemView) viewHolder.getView()).setOnClickListener(new View.OnClickListener() {
            // The listener is replaced on every bind and captures this bind's section id and list
            // position.
            @Override
            public void onClick(View view) {
                if (getObjectData() != null) {
                    // The detail screen is opened with the section id, the gift id and the row
                    // position.
                    LoyaltyGiftDetailActivity.startActivityFromList(view.getContext(), uiParameters.mSectionId, getObjectData().getId(), position);
                }
            }
        });
    }
}
