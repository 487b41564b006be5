/*
 * Coupon model built from a JSON object, plus the logic that turns its use limits and validity
 * dates into availability checks and display text. The constructor fills the fields with -1 or
 * null defaults and parses the validity dates. It keeps the coupon correctly generated only when
 * title and description pass Utils.isStringNonNull and nb_uses, author_id and state are present.
 * getNumberOfUsesAvailable combines the global and per-user limits, and haveOffersAvailable,
 * isValidToUse and isValidDisplayredeem build on it in that order. The infos text and the share
 * URL are stored in fields after they are first built and reused afterwards.
 */
package com.obvizo.v2.models.couponing;

import android.location.Location;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBLocation;
import com.obvizo.v2.data.Settings;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GBCoupon extends GBBaseCoupon {
    private String title;
    private String description;
    private String subtitle;
    private String shopName;
    private String address;
    private GBLocation location;
    private String thumbnail;
    private String photo;
    private String redeemButton;
    private String redeemButtonLabel;
    /**
     * Raw validity strings from JSON; the constructor parses them into validityStartDate and
     * validityEndDate, while setValidity_start and setValidity_end change only the strings.
     */
    private String validity_start;
    private String validity_end;
    /**
     * Use counters default to -1 when absent, and a maximum of 0 or less means no limit of that
     * kind; customerNbUses instead defaults to 0.
     */
    private Integer maxUsesGlobal;
    private Integer maxUsesByUser;
    private Integer nbUses;
    private Integer customerNbUses;
    private Integer authorId;
    private Integer state;
    /**
     * Set only through setListCategories; the constructor does not read categories from the JSON.
     */
    private List<String> listCategories;
    private String effectBackgroundImage;
    private String backgroundImagePortrait;
    private String backgroundImageLandscape;
    private ValidationProcessModeType validationProcessModeType;
    private String promoCodeLabel;
    /**
     * Overwritten by the constructor with the JSON distance, which also falls back to -1 when
     * missing.
     */
    private int distanceMeters = -1;
    /**
     * Set only through the setUserLocation overloads; -1 coordinates are treated as missing by
     * getUserLocation.
     */
    private GBLocation userLocation;
    private String sortRequested;
    /**
     * Built on the first getCouponShareUrl call and returned as is afterwards, whatever section id
     * later calls pass.
     */
    private String sharedUrl;
    /**
     * Stays null when the JSON has no images object or that object has no keys.
     */
    private Map<String, String> images;
    private Date lastRedeemDate;
    /**
     * Holds the formatted infos text once getDefaultInfosText or getInfosText has built it; a
     * non-null value, even an empty one, stops it from being rebuilt.
     */
    private String infosText;
    private Date validityStartDate;
    private Date validityEndDate;

    /**
     * Reads every field only if the base constructor accepted the JSON, then runs a final presence
     * check that can still mark the coupon invalid.
     */
    public GBCoupon(JSONObject object) {
        super(object);
        boolean isOnline = true;

        if (object != null && this.isCorrectlyGenerated()) {

            // The null fallback makes missing string keys stay null instead of becoming empty
            // strings.
            this.setTitle(object.optString("title", null));
            this.setDescription(object.optString("description", null));
            this.setSubtitle(object.optString("subtitle", null));
            this.setShopName(object.optString("shop_name", null));
            this.setAddress(object.optString("address", null));
            // optJSONObject gives null when the location key is missing or not an object, and that
            // null is what GBLocation then receives.
            this.setLocation(new GBLocation(object.optJSONObject("location")));
            this.setThumbnail(object.optString("thumbnail", null));
            this.setPhoto(object.optString("photo", null));
            this.setRedeemButton(object.optString("redeem_button", null));
            this.setRedeemButtonLabel(object.optString("redeem_button_label", null));
            this.setValidity_start(object.optString("validity_start", null));
            this.setValidity_end(object.optString("validity_end", null));
            this.setMaxUsesGlobal(object.optInt("max_uses_global", -1));
            this.setMaxUsesByUser(object.optInt("max_uses_by_user", -1));
            this.setNbUses(object.optInt("nb_uses", -1));
            this.setCustomerNbUses(object.optInt("customer_nb_uses", 0));
            this.setAuthorId(object.optInt("author_id", -1));
            this.setState(object.optInt("state", -1));
            this.setEffectBackgroundImage(object.optString("effectBackgroundImage", null));
            this.setBackgroundImagePortrait(object.optString("backgroundImagePortrait", null));
            this.setBackgroundImageLandscape(object.optString("backgroundImageLandscape", null));
            // A missing or unrecognised validation_processmode value maps to UNKNOWN, never to
            // null.
            this.setValidationProcessModeType(
                    ValidationProcessModeType.getTypeByValue(object.optString("validation_processmode", null)));
            this.setPromoCodeLabel(object.optString("promo_code_label", null));
            this.setDistanceMeters(object.optInt("distance", -1));

            String lastRedeem = object.optString("last_redeem_date");

            if (lastRedeem != null)
                this.setLastRedeemDate(Utils.parseDate(lastRedeem, CommonConstants.FORMATERS));

            // This reads the validity_start field, so it must run after setValidity_start above; a
            // string that fails Utils.isStringValid leaves the date null.
            if (Utils.isStringValid(validity_start))
                validityStartDate = Utils.parseDate(validity_start, CommonConstants.FORMATERS);

            if (Utils.isStringValid(validity_end))
                validityEndDate = Utils.parseDate(validity_end, CommonConstants.FORMATERS);

            JSONObject imagesJson = object.optJSONObject("images");
            // org.json returns null from names() for an object without keys, hence the null test
            // before the length check.
            if (imagesJson != null && imagesJson.names() != null && imagesJson.names().length() > 0) {
                images = new HashMap<String, String>();
                for (int i = 0; i < imagesJson.names().length(); i++) {
                    String key = imagesJson.names().optString(i);
                    // Values go through optString, so a non-string image value is stored as its
                    // string form.
                    images.put(key, imagesJson.optString(key));
                }
            }

            // Any of these makes the coupon invalid; for example a JSON with no nb_uses key reads
            // as -1 and fails here even when title and description are set.
            if (!Utils.isStringNonNull(title) || !Utils.isStringNonNull(description) || getNbUses() <= -1
                    || getAuthorId() <= -1 || getState() <= -1) {
                isOnline = false;
            }
        } else {
            isOnline = false;
        }
        this.setCorrectlyGenerated(isOnline);
    }

    public String getAddress() {
        return address;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getBackgroundImageLandscape() {
        return backgroundImageLandscape;
    }

    public String getBackgroundImagePortrait() {
        return backgroundImagePortrait;
    }

    /**
     * Converts the stored GBLocation to an Android Location with an empty provider name, treating
     * -1 on either coordinate as no location.
     */
    public Location getCouponLocation() {
        if (this.location == null) {
            return null;
        }
        // Both coordinates must differ from -1; a latitude of 48.8 with a longitude of -1 yields
        // null.
        if (this.location.getLng() != -1 && this.location.getLat() != -1) {
            Location result = new Location("");
            result.setLongitude(this.location.getLng());
            result.setLatitude(this.location.getLat());
            return result;
        }
        return null;
    }

    /**
     * Uses the mobile URL from Settings when it passes Utils.isStringValid, otherwise the app base
     * URL, then appends the section and coupon id; section "12" with id 34 gives
     * "<base>/#!section=12&coupon=34".
     */
    public String getCouponShareUrl(final String sectionId) {
        if (sharedUrl == null) {
            StringBuilder sb = new StringBuilder();
            String mobileurl = Settings.getMobileUrl();

            sb.append(Utils.isStringValid(mobileurl) ? mobileurl : GBLinksManager.getAppBaseURL()).append("/#!section=")
                    .append(sectionId).append("&coupon=").append(String.valueOf(getId()));
            sharedUrl = sb.toString();
        }

        return sharedUrl;
    }

    public Integer getCustomerNbUses() {
        return customerNbUses;
    }

    public String getDescription() {
        return description;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public String getEffectBackgroundImage() {
        return effectBackgroundImage;
    }

    public Map<String, String> getImages() {
        return images;
    }

    /**
     * Format the infos about the owned coupon.
     *
     * @return the redeem date text, or null if the coupon was never redeemed
     */
    public String getInfosRedeemedOnText() {
        // Replaces the [DATE] placeholder of the localized redeemed-on template with the last
        // redeem date in the shared output format.
        if (getLastRedeemDate() != null) {
            String text = Languages.getRedeemedOnDate();
            return text.replace("[DATE]",
                    CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getLastRedeemDate()));
        }
        return null;
    }

    /**
     * Builds the infos text only while infosText is null: it takes the given template, or else the
     * localized valid-date template, and fills its placeholders. A placeholder whose value is
     * missing is removed.
     */
    private String getDefaultInfosText(String xmlInfosText) {
        if (infosText == null) {
            infosText = xmlInfosText;
            if (infosText == null)
                infosText = Languages.getCouponValidDate();

            // Only a filled start date, end date or positive global maximum sets this; a filled
            // [NUM_OFFERS] alone does not.
            boolean infosExist = false;

            if (infosText != null) {
                if (infosText.contains("[DATE_START]")) {
                    if (getValidityStartDate() != null) {
                        infosText = infosText.replace("[DATE_START]",
                                CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                                        .format(getValidityStartDate()));
                        infosExist = true;
                    } else {
                        infosText = infosText.replace("[DATE_START]", "");
                    }
                }
                if (infosText.contains("[DATE_END]")) {
                    if (getValidityEndDate() != null) {
                        infosText = infosText.replace("[DATE_END]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2
                                .getDateFormat().format(getValidityEndDate()));
                        infosExist = true;
                    } else {
                        infosText = infosText.replace("[DATE_END]", "");
                    }
                }
                if (infosText.contains("[NUM_OFFERS_TOTAL]")) {
                    if (getMaxUsesGlobal() > 0) {
                        infosText = infosText.replace("[NUM_OFFERS_TOTAL]", String.valueOf(getMaxUsesGlobal()));
                        infosExist = true;
                    } else {
                        infosText = infosText.replace("[NUM_OFFERS_TOTAL]", "");
                    }
                }
                // Uses the remaining uses from getNumberOfUsesAvailable, not the global total, and
                // leaves infosExist unchanged.
                if (infosText.contains("[NUM_OFFERS]")) {
                    if (getNumberOfUsesAvailable() > 0) {
                        infosText = infosText.replace("[NUM_OFFERS]", String.valueOf(getNumberOfUsesAvailable()));
                    } else {
                        infosText = infosText.replace("[NUM_OFFERS]", "");
                    }
                }
            }
            // When no date or global total was filled in, the text becomes empty; since an empty
            // string is not null, later calls return it without rebuilding. For example, "Valid
            // until [DATE_END]" with no end date ends up as "".
            if (!infosExist) {
                infosText = "";
            }
        }

        return infosText;
    }

    /**
     * Format the information about a coupon owned by the user. Take into
     * account the dates validity range and the number of offers available.
     *
     * @param shortFormat : if true, will try to create a short informations about
     *                    the coupon, otherwise, will generate detail formatting
     *                    of the infos.
     * @return the formatted infos
     */
    public String generateDetailInfos(boolean shortFormat) {
        // Builds up to three lines: a from-to range, the remaining offers, and a valid-from line.
        // In short format it returns as soon as text exists and another line would be added. With
        // both dates set and 3 uses left, short format gives only the range line, while detail
        // format gives the range, a newline and the offers line.
        String infos = "";

        // Generate valid range infos if possible
        if (getValidityStartDate() != null && getValidityEndDate() != null) {
            infos += Languages.getValidFromToDate()
                    .replace("[DATE_START]",
                            CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                                    .format(getValidityStartDate()))
                    .replace("[DATE_END]", CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                            .format(getValidityEndDate()));
        }

        // If the coupon is valid to use, generate number of offers
        // infos if possible
        if (isValidToUse()) {
            final int numOfferAvailable = getNumberOfUsesAvailable();
            if (numOfferAvailable > 0) {
                // A line is appended in detail mode or while nothing has been written yet; the
                // offers template's [NUM_OFFERS_TOTAL] placeholder receives the remaining count,
                // not the global maximum.
                if (!shortFormat || !Utils.isStringNonNull(infos)) {
                    // Generate number offer available.
                    String offers = Languages.getOffersAvailable().replace("[NUM_OFFERS_TOTAL]",
                            String.valueOf(numOfferAvailable));

                    if (!infos.isEmpty()) {
                        infos += "\n";
                    }
                    infos += offers;
                } else {
                    return infos;
                }
            }
        }

        // Generate the valid from <date> infos if possible.
        if (getValidityStartDate() != null && getValidityEndDate() == null) {
            // Reached only for a start date without an end date, so it never repeats the from-to
            // range line above.
            if (!shortFormat || !Utils.isStringNonNull(infos)) {
                if (!infos.isEmpty()) {
                    infos += "\n";
                }
                infos += Languages.getValidFromDate().replace("[DATE_START]",
                        CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat()
                                .format(getValidityStartDate()));
            } else {
                return infos;
            }
        }
        return infos;
    }

    /**
     * The defaultText argument matters only while infosText is still null, because
     * getDefaultInfosText reuses any stored value.
     */
    public String getInfosText(String defaultText, boolean useDetailWhenEmpty) {
        infosText = getDefaultInfosText(defaultText);
        // An empty default text falls back to the short detail text, which is stored in infosText
        // and so is what later calls return.
        if (useDetailWhenEmpty && !Utils.isStringNonNull(infosText)) {
            infosText = generateDetailInfos(true);
        }

        return infosText;
    }

    public Date getLastRedeemDate() {
        return lastRedeemDate;
    }

    public List<String> getListCategories() {
        return listCategories;
    }

    public GBLocation getLocation() {
        return location;
    }

    public int getMaxUsesByUser() {
        return maxUsesByUser;
    }

    public int getMaxUsesGlobal() {
        return maxUsesGlobal;
    }

    public int getNbUses() {
        return nbUses;
    }

    /**
     * Computes how many redeems remain available for the user, taking into
     * account the global limit and the per-user limit.
     *
     * @return the number of uses available, never negative.
     */
    public int getNumberOfUsesAvailable() {

        // The number of uses available in general
        int maxUsesGlobal = getMaxUsesGlobal();
        // Global remaining uses are clamped at 0. For example, a global maximum of 10 with 8 uses
        // gives 2. With a per-user maximum of 5 and 1 customer use the user has 4 left, and
        // because the global limit is active and 4 exceeds 2, the method returns 2.
        int nbTotalUses = getNbUses();
        int usesAvailable = maxUsesGlobal - nbTotalUses;
        if (usesAvailable < 0) {
            usesAvailable = 0;
        }

        /*
         * If there is a limitation of the number of uses per user, retrieve the
         * number of uses the user has already done
         */
        int maxUsesByUser = getMaxUsesByUser();

        // Only a positive per-user maximum takes this branch; a missing value of -1 or a 0 skips
        // it.
        if (isUserUsesLimit()) {
            // if the number of use is < 0, it will be considered as 0
            int customerUsesAvailable = maxUsesByUser - getCustomerNbUses();
            if (customerUsesAvailable < 0)
                customerUsesAvailable = 0;

            /*
             * If the user has more uses available than the shop has in total,
             * return the global remaining uses.
             */
            if (isGlobalUsesLimit() && customerUsesAvailable > usesAvailable) {
                // The global cap applies only when a global limit exists; otherwise the per-user
                // count is returned even though usesAvailable was clamped to 0.
                return usesAvailable;
            } else {
                return customerUsesAvailable;
            }
        }

        // With no limit of either kind this is 0, because -1 minus the uses is clamped;
        // haveOffersAvailable therefore checks isOffersLimit first.
        return usesAvailable;
    }

    public String getPhoto() {
        return photo;
    }

    public String getPromoCodeLabel() {
        return promoCodeLabel;
    }

    public String getRedeemButton() {
        return redeemButton;
    }

    public String getRedeemButtonLabel() {
        return redeemButtonLabel;
    }

    public String getShopName() {
        return shopName;
    }

    public String getSortRequested() {
        return sortRequested;
    }

    public int getState() {
        return state;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public Location getUserLocation() {
        if (this.userLocation == null) {
            return null;
        }
        if (this.userLocation.getLng() != -1 && this.userLocation.getLat() != -1) {
            Location result = new Location("");
            result.setLongitude(this.userLocation.getLng());
            result.setLatitude(this.userLocation.getLat());
            return result;
        }
        return null;
    }

    public ValidationProcessModeType getValidationProcessModeType() {
        return validationProcessModeType;
    }

    public Date getValidityEndDate() {
        return validityEndDate;
    }

    public Date getValidityStartDate() {
        return validityStartDate;
    }

    public String getValidity_end() {
        return validity_end;
    }

    public String getValidity_start() {
        return validity_start;
    }

    /**
     * check if :
     * <ul>
     * <li>the coupon has uses remaining AND</li>
     * <li>the user has already redeem less or as many offers as he is allowed
     * to are AND</li>
     * <li>the coupon can be redeem by a user.</li>
     * </ul>
     *
     * @return true if an offer is available else return false.
     */
    public boolean haveOffersAvailable() {

        // A coupon without any limit always has offers; a limited one needs at least one remaining
        // use from getNumberOfUsesAvailable.
        return !isOffersLimit() || getNumberOfUsesAvailable() > 0;
    }

    /**
     * A positive maximum counts as a limit; 0 and the -1 default both mean unlimited, and the same
     * rule holds in isUserUsesLimit.
     */
    public boolean isGlobalUsesLimit() {
        return getMaxUsesGlobal() > 0;
    }

    public boolean isOffersLimit() {
        return isGlobalUsesLimit() || isUserUsesLimit();
    }

    public boolean isUserUsesLimit() {
        return getMaxUsesByUser() > 0;
    }

    /**
     * Indicates if the redeem can be displayed
     */
    public boolean isValidDisplayredeem() {
        // Requires isValidToUse and a start date that is not in the future; a coupon without a
        // start date passes on the first condition alone.
        boolean result = true;

        if (isValidToUse()) {
            // we verify if the coupon start date is today or an already passed
            // date
            if (getValidityStartDate() != null) {
                // Compares against the device's current time; a start instant equal to now counts
                // as reached because only before is rejected.
                Date today = Calendar.getInstance().getTime();
                result = !today.before(getValidityStartDate());
            }
        } else {
            result = false;
        }

        return result;
    }

    public boolean isValidToDisplay() {
        return isCorrectlyGenerated();
    }

    /**
     * check if :
     * <ul>
     * <li>the coupon has uses remaining AND</li>
     * <li>the user has already redeem less or as many offers as he is allowed
     * to are AND</li>
     * <li>the validity end date is not passed.</li>
     * </ul>
     *
     * @return true if an offer is available else return false.
     */
    public boolean isValidToUse() {
        // Check if offers are available
        if (!haveOffersAvailable()) {
            return false;
        }

        // Check if the date is outdated
        if (getValidityStartDate() != null && getValidityEndDate() != null) {
            // The end date is checked only when a start date is also set, so a coupon with only an
            // end date is not expired by this check.
            Date today = Calendar.getInstance().getTime();
            // The coupon stays usable at the exact end instant and becomes unusable only strictly
            // after it.
            if (today.after(getValidityEndDate())) {
                return false;
            }
        }

        return true;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthorId(Integer authorId) {
        this.authorId = authorId;
    }

    public void setBackgroundImageLandscape(String backgroundImageLandscape) {
        this.backgroundImageLandscape = backgroundImageLandscape;
    }

    public void setBackgroundImagePortrait(String backgroundImagePortrait) {
        this.backgroundImagePortrait = backgroundImagePortrait;
    }

    public void setCustomerNbUses(Integer customerNbUses) {
        this.customerNbUses = customerNbUses;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public void setEffectBackgroundImage(String effectBackgroundImage) {
        this.effectBackgroundImage = effectBackgroundImage;
    }

    public void setImages(Map<String, String> images) {
        this.images = images;
    }

    public void setInfosText(String infosText) {
        this.infosText = infosText;
    }

    public void setLastRedeemDate(Date lastRedeemDate) {
        this.lastRedeemDate = lastRedeemDate;
    }

    public void setListCategories(List<String> listCategories) {
        this.listCategories = listCategories;
    }

    public void setLocation(GBLocation location) {
        this.location = location;
    }

    public void setMaxUsesByUser(Integer maxUsesByUser) {
        this.maxUsesByUser = maxUsesByUser;
    }

    public void setMaxUsesGlobal(Integer maxUsesGlobal) {
        this.maxUsesGlobal = maxUsesGlobal;
    }

    public void setNbUses(Integer nbUses) {
        this.nbUses = nbUses;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPromoCodeLabel(String promoCodeLabel) {
        this.promoCodeLabel = promoCodeLabel;
    }

    public void setRedeemButton(String redeemButton) {
        this.redeemButton = redeemButton;
    }

    public void setRedeemButtonLabel(String redeemButtonLabel) {
        this.redeemButtonLabel = redeemButtonLabel;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setSortRequested(String sortRequested) {
        this.sortRequested = sortRequested;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserLocation(Location userLocation) {
        if (userLocation != null) {
            // Coordinates are cast to float when stored, so they keep only float precision.
            this.userLocation = new GBLocation((float) userLocation.getLatitude(),
                    (float) userLocation.getLongitude());
        } else
            this.userLocation = null;
    }

    public void setUserLocation(GBLocation location) {
        this.userLocation = location;
    }

    public void setValidationProcessModeType(ValidationProcessModeType validationProcessModeType) {
        this.validationProcessModeType = validationProcessModeType;
    }

    public void setValidityEndDate(Date date) {
        this.validityEndDate = date;
    }

    public void setValidityStartDate(Date date) {
        this.validityStartDate = date;
    }

    public void setValidity_end(String validity_end) {
        this.validity_end = validity_end;
    }

    public void setValidity_start(String validity_start) {
        this.validity_start = validity_start;
    }

    public enum ValidationProcessModeType {
        PROMO_CODE("code"), REDEEM("redeem"), UNKNOWN("unknown");

        String typeValue;

        ValidationProcessModeType(String typeValue) {
            this.typeValue = typeValue;
        }

        /**
         * Matches the JSON validation_processmode case-insensitively against "code" and "redeem",
         * so "CODE" gives PROMO_CODE; null or any other value gives UNKNOWN.
         */
        public static ValidationProcessModeType getTypeByValue(String value) {
            if (value != null) {
                if (value.equalsIgnoreCase(PROMO_CODE.getTypeValue())) {
                    return PROMO_CODE;
                }
                if (value.equalsIgnoreCase(REDEEM.getTypeValue())) {
                    return REDEEM;
                }
            }
            return UNKNOWN;
        }

        public String getTypeValue() {
            return typeValue;
        }
    }
}
