/*
 * Holds one loyalty club card's settings read from a JSON object: display fields such as name,
 * font, colors and background, benefit text, punch requirements, ids and an active flag. The
 * constructor fills every field once from fixed keys, after which getters and setters read and
 * replace values with no further checks. The required punch-card count arrives as text and is
 * turned into a number only when asked for. A deprecated helper multiplies that number by a punch
 * card's punch limit.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBClubCard extends GBBaseModel {

    private static final String TAG = "GBClubCard";

    private String  name;
    private int     webzineId;
    private String  benefits;
    private String  requiredPunchCards;
    private int     requiredPunches;
    private int     id;
    private String  notaBene;
    private String  font;
    private String  fontColor;
    private String  bgColor;
    private String  bgImage;
    private boolean isActive;

    /* Creates a new elements instance with json object data */
    public GBClubCard(JSONObject jsonObject) {
        super(jsonObject);

        // With a null object only the base constructor runs, so every field keeps its Java default
        // (null, 0, false) rather than the -1 fallbacks used below.
        if (jsonObject == null) return;

        this.name = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "name", null);
        // optInt yields -1 when the key is missing or not convertible to an int, so -1 marks an
        // unknown id or count.
        this.webzineId = jsonObject.optInt("webzine_id", -1);
        this.benefits = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "benefits", null);
        // The punch-card requirement is stored as text; getRequiredPunchCardsNum converts it to an
        // int on demand.
        this.requiredPunchCards = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "required_punchcards", null);
        this.requiredPunches = jsonObject.optInt("required_punches", -1);
        this.id = jsonObject.optInt("id", -1);
        this.notaBene = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "nota_bene", null);
        this.font = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "font", null);
        this.fontColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "font_color", null);
        this.bgColor = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "bg_color", null);
        this.bgImage = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "bg_image", null);
        this.isActive = jsonObject.optBoolean("is_active", false);
    }

    /* Getters */
    public String getBenefits() {
        return benefits;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getFont() {
        return font;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNotaBene() {
        // Unlike the other string getters, a missing note comes back as an empty string, so
        // callers can display it without a null check.
        return notaBene == null ? "" : notaBene;
    }

    public String getRequiredPunchCards() {
        return requiredPunchCards;
    }

    public int getRequiredPunchCardsNum() {
        // "3" gives 3, while null or empty text gives 0. Text that Integer.parseInt rejects, such
        // as "3a" or " 3", is logged and also gives 0, so 0 cannot tell "none" from "unreadable".
        try {
            String punches = getRequiredPunchCards();
            if (punches != null && !punches.isEmpty())
                return Integer.parseInt(punches);
        } catch (NumberFormatException e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    public int getRequiredPunches() {
        return requiredPunches;
    }

    @Deprecated
    public int getRequiredPunchesTotal(GBPunchCard punchCard) {
        int requiredPunches = getRequiredPunchCardsNum();

        // With a card whose limit is positive the result is limit times count, for example limit
        // 10 and "3" give 30. With a null card or a limit of 0 or less, the count alone is
        // returned, so "3" gives 3.
        if (punchCard != null && punchCard.getPunchesLimit() > 0)
            requiredPunches = punchCard.getPunchesLimit() * getRequiredPunchCardsNum();

        return requiredPunches;
    }

    public int getWebzineId() {
        return webzineId;
    }

    public boolean isActive() {
        return isActive;
    }

    /* Setters */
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

    public void setIsActive(boolean active) {
        isActive = active;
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

    public void setWebzineId(int webzineId) {this.webzineId = webzineId;}

}
