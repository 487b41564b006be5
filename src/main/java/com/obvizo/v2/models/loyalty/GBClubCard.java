/*
 * Holds one loyalty club card parsed from a JSON object: its display styling (font, colors,
 * background), texts, active flag, and how many punch cards and punches it requires. The
 * constructor copies each JSON key into a field, and plain getters and setters then read and
 * overwrite those fields. getRequiredPunchCardsNum parses the card count, which is kept as a
 * string, into an int, and getRequiredPunchesTotal scales that count by a punch card's punch
 * limit.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBClubCard extends GBBaseModel {

    /**
     * Log tag used when getRequiredPunchCardsNum fails to parse the card count.
     */
    private static final String TAG = "GBClubCard";

    private String benefits;
    private String bgColor;
    private String bgImage;
    private String font;
    private String fontColor;
    private int id;
    private boolean isActive;
    private String name;
    private String notaBene;
    /**
     * Kept as the raw JSON string; read it as a number through getRequiredPunchCardsNum.
     */
    private String requiredPunchCards;
    private int requiredPunches;
    private int webzineId;

    public GBClubCard(JSONObject jsonObject) {
        super(jsonObject);

        // With a null object every field keeps its Java default (null, 0, false), so ids read 0
        // here rather than the -1 used for missing keys.
        if (jsonObject != null) {
            this.name = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "name", null);
            // optInt returns -1 when the key is absent or not a number; the same sentinel applies
            // to required_punches and id.
            this.webzineId = jsonObject.optInt("webzine_id", -1);
            this.benefits = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "benefits", null);
            this.requiredPunchCards = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "required_punchcards", null);
            this.requiredPunches = jsonObject.optInt("required_punches", -1);
            this.id = jsonObject.optInt("id", -1);
            this.notaBene = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "nota_bene", null);
            this.font = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "font", null);
            this.fontColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "font_color", null);
            this.bgColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "bg_color", null);
            this.bgImage = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "bg_image", null);
            // A missing or non-boolean is_active counts as inactive.
            this.isActive = jsonObject.optBoolean("is_active", false);
        }

    }

    public String getBenefits() {
        return this.benefits;
    }

    public String getBgColor() {
        return this.bgColor;
    }

    public String getBgImage() {
        return this.bgImage;
    }

    public String getFont() {
        return this.font;
    }

    public String getFontColor() {
        return this.fontColor;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getNotaBene() {
        // Unlike the other text getters this never returns null; an unset note reads as an empty
        // string.
        return this.notaBene == null ? "" : this.notaBene;
    }

    public String getRequiredPunchCards() {
        return this.requiredPunchCards;
    }

    public int getRequiredPunchCardsNum() {
        try {
            String requiredPunchCards = getRequiredPunchCards();
            // A missing or empty count means no cards are required, so 0 is returned without
            // parsing.
            if (requiredPunchCards == null || requiredPunchCards.isEmpty()) {
                return 0;
            }
            return Integer.parseInt(requiredPunchCards);
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
            return 0;
        }
    }

    public int getRequiredPunches() {
        return this.requiredPunches;
    }

    @Deprecated
    public int getRequiredPunchesTotal(GBPunchCard punchCard) {
        // Starts from the card count: a count of 3 with a punch card whose limit is 10 gives 30,
        // while a null card or a limit of 0 or below returns the bare 3.
        int requiredPunchCardsNum = getRequiredPunchCardsNum();
        if (punchCard != null && punchCard.getPunchesLimit() > 0) {
            requiredPunchCardsNum = punchCard.getPunchesLimit() * getRequiredPunchCardsNum();
        }
        return requiredPunchCardsNum;
    }

    public int getWebzineId() {
        return this.webzineId;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotaBene(String notaBene) {
        this.notaBene = notaBene;
    }

    public void setRequiredPunchCards(String requiredPunchCards) {
        this.requiredPunchCards = requiredPunchCards;
    }

    public void setRequiredPunches(int requiredPunches) {
        this.requiredPunches = requiredPunches;
    }

    public void setWebzineId(int webzineId) {
        this.webzineId = webzineId;
    }
}
