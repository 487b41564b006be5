/*
 * Renders a loyalty club member card from a GBUserClubCard. Each constructor inflates the layout
 * and keeps references to the container, the background image and six text lines, which initUI
 * then paints. Colours come from the club card, falling back to section settings. Optional lines
 * collapse when empty, and the next-card line fills a text template. initUI can be called again,
 * since each call resets every part it sets; its early return leaves the previous content in
 * place.
 */
package com.obvizo.v2.core.loyalty.punch.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.loyalty.GBClubCard;
import com.obvizo.v2.core.data.models.loyalty.GBUserClubCard;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;

/**
 * The member card of the loyalty club: a rounded card in the club card's colours (and background
 * image) with its name, the user's punches, its benefits and note, and what is left to reach the
 * next card. initUI fills it and may be called again with new data.
 */
public class LoyaltyUserClubCardView extends FrameLayout {

    /**
     * Used only to tag the warning logged by parseColor.
     */
    private static final String TAG = LoyaltyUserClubCardView.class.getSimpleName();
    private static final int LAYOUT_ID = R.layout.loyalty_user_club_card_view;

    private View viewCardContainer;
    private ImageView viewIvBackground;
    private GBTextView viewTvLabel, viewTvName, viewTvPunches, viewTvBenefits, viewTvNotaBene, viewTvNextCard;

    public LoyaltyUserClubCardView(Context context) {
        super(context);
        inflateLayout();
    }

    public LoyaltyUserClubCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public LoyaltyUserClubCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout();
    }

    private void inflateLayout() {
        // Attaching to this view makes the layout's views children of the frame, so the lookups
        // below find them.
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        viewCardContainer = findViewById(R.id.layoutLoyaltyUserClubCardContainer);
        viewIvBackground = findViewById(R.id.ivLoyaltyUserClubCardBackground);
        viewTvLabel = findViewById(R.id.tvLoyaltyUserClubCardLabel);
        viewTvName = findViewById(R.id.tvLoyaltyUserClubCardName);
        viewTvPunches = findViewById(R.id.tvLoyaltyUserClubCardPunches);
        viewTvBenefits = findViewById(R.id.tvLoyaltyUserClubCardBenefits);
        viewTvNotaBene = findViewById(R.id.tvLoyaltyUserClubCardNotaBene);
        viewTvNextCard = findViewById(R.id.tvLoyaltyUserClubCardNextCard);
    }

    /**
     * Fills the card. A user club card without a current card leaves the view unchanged.
     */
    public void initUI(String sectionId, GBUserClubCard userClubCard) {
        // Without a current club card there is nothing to draw, so the earlier content stays as it
        // was.
        if (userClubCard == null || userClubCard.getClubCard() == null) {
            return;
        }
        final GBClubCard card = userClubCard.getClubCard();

        // Card colours: the club card's own, else the section's background colour and the title
        // font colour.
        final GBSettingsFont titleFont = Settings.getGbsettingsSectionsClubCardTitlefont(sectionId);
        // An empty or unparsable card colour falls back to the second value, e.g. a card with no
        // font colour uses the title font's colour.
        final int textColor = parseColor(card.getFontColor(), titleFont.getColor());
        final int backgroundColor = parseColor(card.getBgColor(), Settings.getGbsettingsSectionsBackgroundcolor(sectionId));

        final GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setShape(GradientDrawable.RECTANGLE);
        // The 12 dp radius is converted to pixels for the current screen.
        cardBackground.setCornerRadius(UiUtils.convertDpToPixel(12.0f, getContext()));
        cardBackground.setColor(backgroundColor);
        viewCardContainer.setBackground(cardBackground);

        if (Utils.isStringValid(card.getBgImage())) {
            viewIvBackground.setVisibility(View.VISIBLE);
            DataManager.instance().loadItemImage(card.getBgImage(), viewIvBackground, null);
        } else {
            // Clearing the drawable keeps a previous card's image from staying behind the hidden
            // view.
            viewIvBackground.setImageDrawable(null);
            viewIvBackground.setVisibility(View.GONE);
        }

        // Every line gets the section title font first; the card colour and the card's typeface
        // are then applied over it.
        applyFont(viewTvName, titleFont, card.getFont(), textColor);
        applyFont(viewTvLabel, titleFont, card.getFont(), textColor);
        applyFont(viewTvPunches, titleFont, card.getFont(), textColor);
        applyFont(viewTvBenefits, titleFont, card.getFont(), textColor);
        applyFont(viewTvNotaBene, titleFont, card.getFont(), textColor);
        applyFont(viewTvNextCard, titleFont, card.getFont(), textColor);
        // The name stands out; the other lines keep the layout's smaller sizes.
        viewTvName.setTextSize(titleFont.getSize() > 0 ? titleFont.getSize() + 6 : 24);

        viewTvLabel.setText(Languages.getClubCard());
        viewTvName.setText(card.getName());
        // The label is followed by " : " and the total number of punches the user has.
        viewTvPunches.setText(Languages.getPunches() + " : " + userClubCard.getTotalUserPunches());
        setOptionalText(viewTvBenefits, card.getBenefits());
        setOptionalText(viewTvNotaBene, card.getNotaBene());

        // The next card, when there is one left to reach.
        final GBClubCard nextCard = userClubCard.getPunchesNextClubCard();
        // A count of zero or less, or no next card, hides the line.
        final int remainingPunches = userClubCard.getRemainingPunchesBecomeMember();
        if (nextCard != null && remainingPunches > 0) {
            // With 3 punches left, "[PUNCHES]" becomes "3", and "[STATE]" becomes the next card's
            // name, or nothing when the name is null.
            setOptionalText(viewTvNextCard, Languages.getClubCardYouMustHavePunchesToBecomeMember()
                    .replace("[PUNCHES]", String.valueOf(remainingPunches))
                    .replace("[STATE]", nextCard.getName() != null ? nextCard.getName() : ""));
        } else {
            // Null text clears and hides the line, so a card without a next step shows no stale
            // text.
            setOptionalText(viewTvNextCard, null);
        }
    }

    private void applyFont(GBTextView textView, GBSettingsFont font, String cardFont, int textColor) {
        textView.setGBSettingsFont(font);
        textView.setTextColor(textColor);
        // With no card font, the typeface set by setGBSettingsFont is kept.
        if (Utils.isStringValid(cardFont)) {
            textView.setTypeface(DataManager.instance().getTypeface(cardFont));
        }
    }

    private static void setOptionalText(GBTextView textView, String text) {
        if (Utils.isStringValid(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            // The text is emptied as well as hidden, so a later call never shows old content.
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    private static int parseColor(String color, int defaultColor) {
        if (Utils.isStringValid(color)) {
            try {
                // The string is passed through Utils.getFinalColorString before parsing; a format
                // Color.parseColor rejects throws IllegalArgumentException, caught below.
                return Color.parseColor(Utils.getFinalColorString(color));
            } catch (IllegalArgumentException e) {
                GBLog.w(TAG, "Bad club card colour " + color);
            }
        }
        // Reached for null, invalid or unparsable colours.
        return defaultColor;
    }
}
