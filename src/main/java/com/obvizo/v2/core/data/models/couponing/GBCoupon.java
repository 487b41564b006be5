/*
 * Builds a coupon from a JSON object, parsing its dates, usage counters, location and image map,
 * and derives availability and display text from them. The constructor fills the fields and sets
 * the correctly-generated flag. The use-count helpers compute the remaining offers, which
 * isValidToUse, isValidDisplayredeem and the info-text builders read. Info text and the share URL
 * are built once and cached in infosText and sharedUrl, so later calls return the first result
 * whatever arguments they pass. Positions are kept as GBLocation and turned into android Location
 * objects on demand, with -1 coordinates meaning no position.
 */
package com.obvizo.v2.core.data.models.couponing;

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

public class GBCoupon extends GBBaseCoupon
{
	private static final long serialVersionUID = 3927514038361021425L;

	/**
	 * Distance in meters from the JSON "distance" key, -1 when absent; Utils.getDistanceString
	 * turns it into the text for the [DISTANCE] placeholder.
	 */
	private int distanceMeters = -1;

	private String sortRequested;
	private String title;
	private String description;
	private String subtitle;
	private String shopName;//shop
	private String address;
	private GBLocation location;
	private String thumbnail, photo;
	private Map<String,String> images;
	/**
	 * call to action button
	 */
	private String redeemButton;
	private String redeemButtonLabel;
	/**
	 * Raw validity strings as received; the availability checks use their parsed forms,
	 * validityStartDate and validityEndDate.
	 */
	private String validity_start,validity_end;
	/**
	 * A maximum of zero or below means that kind of limit is off; nbUses is subtracted from the
	 * global maximum and customerNbUses from the per-user maximum.
	 */
	private Integer maxUsesGlobal, maxUsesByUser, nbUses, customerNbUses;
	private List<String> listCategories;
	private Integer authorId;
	private Integer state;
	private ValidationProcessModeType validationProcessModeType;
	private String promoCodeLabel;
	private Date lastRedeemDate;

	private Date validityStartDate;
	private Date validityEndDate;

	private String backgroundImagePortrait;
	private String backgroundImageLandscape;
	private String effectBackgroundImage;
	private GBLocation userLocation;
	/**
	 * Caches for the share URL and the filled-in info text; null means not built yet.
	 */
	private String sharedUrl;
	private String infosText;

	public GBCoupon(JSONObject comingJSON){
		super(comingJSON);
		boolean isGeneratedWithSuccess = false;
		// Runs only when the base parse succeeded, so a null JSON leaves every field here at its
		// default and the flag false.
		if(comingJSON != null && isCorrectlyGenerated())
		{
			title = comingJSON.optString("title", "");
			description = comingJSON.optString("description", "");

			subtitle = comingJSON.optString("subtitle", "");
			shopName = comingJSON.optString("shop_name", "");
			address = comingJSON.optString("address", "");
			// A GBLocation is created even when the JSON has no location object; getCouponLocation
			// later decides whether its coordinates count.
			location = new GBLocation(comingJSON.optJSONObject("location"));
			thumbnail = comingJSON.optString("thumbnail", "");
			photo = comingJSON.optString("photo", "");
			redeemButton = comingJSON.optString("redeem_button", "");
			redeemButtonLabel = comingJSON.optString("redeem_button_label", "");
			validity_start = comingJSON.optString("validity_start", "");
			validity_end = comingJSON.optString("validity_end", "");
			maxUsesGlobal = comingJSON.optInt("max_uses_global", -1);
			maxUsesByUser = comingJSON.optInt("max_uses_by_user", -1);
			nbUses = comingJSON.optInt("nb_uses", -1);
			// customer_nb_uses defaults to 0, not -1, so a missing value means the user has no
			// uses yet in getNumberOfUsesAvailable.
			customerNbUses = comingJSON.optInt("customer_nb_uses", 0);
			authorId = comingJSON.optInt("author_id", -1);
			state = comingJSON.optInt("state", -1);
			effectBackgroundImage = comingJSON.optString("effectBackgroundImage", "");
			backgroundImagePortrait = comingJSON.optString("backgroundImagePortrait", "");
			backgroundImageLandscape = comingJSON.optString("backgroundImageLandscape","");
			validationProcessModeType = ValidationProcessModeType.getTypeByValue(comingJSON.optString("validation_processmode",""));
			promoCodeLabel = comingJSON.optString("promo_code_label", "");
			distanceMeters = comingJSON.optInt("distance",-1);

			// Parsed with the same CommonConstants.FORMATERS as the validity dates;
			// getInfosRedeemedOnText reads the result.
			String dateStr = comingJSON.optString("last_redeem_date");
			if(dateStr != null)
			{
				lastRedeemDate = Utils.parseDate(dateStr, CommonConstants.FORMATERS);
			}

			// Validity
			if(Utils.isStringValid(validity_start))
			{
				// Dates are parsed only from strings that pass Utils.isStringValid; otherwise they
				// stay null, which the availability and text methods treat as no bound.
				validityStartDate =  Utils.parseDate(validity_start, CommonConstants.FORMATERS);
			}
			if(Utils.isStringValid(validity_end))
			{
				validityEndDate =  Utils.parseDate(validity_end, CommonConstants.FORMATERS);
			}

			// The images map stays null unless the JSON has a non-empty images object; each key is
			// copied with its value read as a string.
			JSONObject imagesJson = comingJSON.optJSONObject("images");
			if(imagesJson != null && imagesJson.names() != null && imagesJson.names().length() > 0)
			{
				images = new HashMap<String,String>();
				for(int i = 0; i < imagesJson.names().length(); i++)
				{
					String key = imagesJson.names().optString(i);
					images.put(key,imagesJson.optString(key));
				}

			}
			// Success needs title and description to pass Utils.isStringNonNull, and nb_uses,
			// author_id and state to be present and non-negative, since their -1 defaults fail the
			// test; other keys may be missing.
			isGeneratedWithSuccess = Utils.isStringNonNull(title)&&
					Utils.isStringNonNull(description)&&
					nbUses.intValue() > -1 &&
					authorId.intValue() > -1 &&
					state.intValue() > -1;
		}
		setCorrectlyGenerated(isGeneratedWithSuccess);
	}

	// *** VALIDATION PROCESS MODE TYPE ***

	public enum ValidationProcessModeType
	{
		PROMO_CODE("code"),
		REDEEM("redeem"),
		UNKNOWN("unknown");

		String typeValue;

		ValidationProcessModeType(String typeValue)
		{
			this.typeValue = typeValue;
		}

		public String getTypeValue()
		{
			return this.typeValue;
		}

		/**
		 * Matches the wire value case-insensitively; null or unmatched input, including the empty
		 * default from the constructor, gives UNKNOWN.
		 */
		public static ValidationProcessModeType getTypeByValue(String value)
		{
			if(value != null)
			{
				if(value.equalsIgnoreCase(PROMO_CODE.getTypeValue()))
				{
					return PROMO_CODE;
				}
				if(value.equalsIgnoreCase(REDEEM.getTypeValue()))
				{
					return REDEEM;
				}
			}
			return UNKNOWN;
		}
	}

	// *** INFOS TEXT ***

	private String getDefaultInfosText(String defaultText)
	{
		// Built once: when infosText is already set, defaultText is ignored and the cached string
		// is returned. The template is defaultText, or Languages.getCouponValidDate() when
		// defaultText fails Utils.isStringValid.
		if(infosText == null)
		{
			infosText = defaultText;
			if(!Utils.isStringValid(infosText))
			{
				infosText = Languages.getCouponValidDate();
			}
			if(infosText != null)// can happen if no default text is available
			{
				// String.replace needs a non-null replacement, so these getters must not return
				// null while a template exists; constructor parsing gives them empty-string
				// defaults.
				infosText = infosText.replace("[CONTENT]", getDescription());
				infosText = infosText.replace("[SUBTITLE]", getSubtitle());
				infosText = infosText.replace("[ADDRESS]", getAddress());
				infosText = infosText.replace("[PROMOCODE]", getPromoCodeLabel());
				infosText = infosText.replace("[REDEEM]", getRedeemButtonLabel());
				infosText = infosText.replace("[SHOPNAME]", getShopName());
				infosText = infosText.replace("[DISTANCE]", Utils.getDistanceString(getDistanceMeters()));
				// Date placeholders become empty when the matching date is absent instead of
				// staying as raw tags.
				if (infosText.contains("[DATE_START]"))
				{
					if(getValidityStartDate() != null)
					{
						infosText = infosText.replace("[DATE_START]",
								CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()));
					}
					else
					{
						infosText = infosText.replace("[DATE_START]", "");
					}
				}
				if (infosText.contains("[DATE_END]"))
				{
					if(getValidityEndDate() != null)
					{
						infosText = infosText.replace("[DATE_END]",
								CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityEndDate()));
					}
					else
					{
						infosText = infosText.replace("[DATE_END]", "");
					}
				}
				if (infosText.contains("[NUM_OFFERS_TOTAL]"))
				{
					// Filled only when a global limit exists: a maximum of 10 with 7 uses gives 3;
					// with no global limit the tag is blanked.
					if(getMaxUsesGlobal() > 0)
					{
						infosText = infosText.replace("[NUM_OFFERS_TOTAL]", String.valueOf(getGlobalNumberOfUsesAvailable()));
					}
					else
					{
						infosText = infosText.replace("[NUM_OFFERS_TOTAL]", "");
					}
				}
				if (infosText.contains("[NUM_OFFERS]"))
				{
					// Uses the combined global and per-user remainder and is blanked when that is
					// zero.
					infosText = infosText.replace("[NUM_OFFERS]", getNumberOfUsesAvailable() > 0 ? String.valueOf(getNumberOfUsesAvailable()) : "");
				}
			}
		}
		return infosText;
	}

	public String generateDetailInfos(boolean truncate)
	{
		// Lines are joined with newlines; with truncate set, each later block adds text only while
		// showText is still empty, so at most one line results.
		String showText = "";
		// inform valid dates if necessary
		if(getValidityStartDate() != null && getValidityEndDate() != null )
		{
			showText += Languages.getValidFromToDate().replace("[DATE_START]",
					CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()))
					.replace("[DATE_END]",
							CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityEndDate()));
		}
		if(isValidToUse())
		{
			// inform number of offers if necessary
			int numOffers = getNumberOfUsesAvailable();
			if (numOffers > 0)
			{
				if(!truncate || !Utils.isStringNonNull(showText))
				{
					// The offers line appears only without a per-user limit; then numOffers equals
					// the global remainder, so a maximum of 10 with 7 uses fills both tags with 3.
					if(!isUserUsesLimit())
					{
						if(!showText.isEmpty())
						{
							showText += "\n";
						}
						showText += Languages.getOffersAvailable().replace("[NUM_OFFERS_TOTAL]", String.valueOf(getGlobalNumberOfUsesAvailable())).replace("[NUM_OFFERS]", String.valueOf(numOffers));
					}
				}
			}
		}
		// coupon available from date if not expired
		if (getValidityStartDate() != null && getValidityEndDate() == null)
		{
			// Reached only with a start date and no end date, which the first block skips, so the
			// two date lines never both appear.
			if(!truncate || !Utils.isStringNonNull(showText))
			{
				if(!showText.isEmpty())
				{
					showText += "\n";
				}
				showText += Languages.getValidFromDate().replace("[DATE_START]",
						CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getValidityStartDate()));
			}
		}
		return showText;
	}

	public String getInfosText(String defaultText, boolean truncate)
	{
		infosText = getDefaultInfosText(defaultText);
		if(truncate && !Utils.isStringNonNull(infosText))// fall back to generated infos when empty
		{
			// The generated text is stored in infosText, so later calls get it from the cache
			// instead of from the template.
			infosText = generateDetailInfos(true);
		}
		return infosText;
	}

	public void setInfosText(String infosText)
	{
		this.infosText = infosText;
	}

	// *** DISTANCE ***

	public void setDistanceMeters(int distanceMeters)
	{
		this.distanceMeters = distanceMeters;
	}

	public int getDistanceMeters()
	{
		return distanceMeters;
	}

	// *** SORT REQUESTED ***

	public String getSortRequested()
	{
		return sortRequested;
	}

	public void setSortRequested(String sortRequested)
	{
		this.sortRequested = sortRequested;
	}

	// *** COUPON STATUS ***

	public boolean isValidToDisplay()
	{
		// Depends only on parse success, not on dates or remaining offers.
		return isCorrectlyGenerated();
	}

	// *** LAST REDEEM INFOS ***

	public Date getLastRedeemDate()
	{
		return lastRedeemDate;
	}

	public String getInfosRedeemedOnText()
	{
		// Null when no redeem date was parsed; otherwise the localized template with [DATE] filled
		// in.
		if (getLastRedeemDate() != null)
		{
			return Languages.getRedeemedOnDate().replace("[DATE]",
					CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT2.getDateFormat().format(getLastRedeemDate()));
		}
		return null;
	}

	public void setLastRedeemDate(Date lastRedeemDate)
	{
		this.lastRedeemDate = lastRedeemDate;
	}


	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String description){
		this.description = description;

	}

	public String getSubtitle(){
		return subtitle;
	}

	public void setSubtitle(String subtitle){
		this.subtitle = subtitle;
	}

	public String getShopName(){
		return shopName;
	}

	public void setShopName(String shopName){
		this.shopName = shopName;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public GBLocation getLocation()
	{
		return location;
	}

	public void setLocation(GBLocation location)
	{
		this.location = location;
	}

	public String getThumbnail(){
		return thumbnail;
	}

	public void setThumbnail(String thumbnail){
		this.thumbnail = thumbnail;
	}

	public String getPhoto(){
		return photo;
	}

	public void setPhoto(String photo){
		this.photo = photo;
	}

	public Map<String, String> getImages(){
		return images;
	}

	public void setImages(Map<String, String> images){
		this.images = images;
	}

	public String getRedeemButton(){
		return redeemButton;
	}

	public void setRedeemButton(String redeemButton){
		this.redeemButton = redeemButton;
	}

	public String getRedeemButtonLabel(){
		return redeemButtonLabel;
	}

	public void setRedeemButtonLabel(String redeemButtonLabel){
		this.redeemButtonLabel = redeemButtonLabel;
	}

	public String getValidity_start(){
		return validity_start;
	}

	public void setValidity_start(String validity_start){
		this.validity_start = validity_start;
	}

	public String getValidity_end(){
		return validity_end;
	}

	public void setValidity_end(String validity_end){
		this.validity_end = validity_end;
	}

	public int getMaxUsesGlobal(){
		return maxUsesGlobal;
	}

	public void setMaxUsesGlobal(Integer maxUsesGlobal){
		this.maxUsesGlobal = maxUsesGlobal;
	}

	public int getMaxUsesByUser(){
		return maxUsesByUser;
	}

	public void setMaxUsesByUser(Integer maxUsesByUser){
		this.maxUsesByUser = maxUsesByUser;
	}

	public int getNbUses(){
		return nbUses;
	}

	public void setNbUses(Integer nbUses){
		this.nbUses = nbUses;
	}

	public Integer getCustomerNbUses(){
		return customerNbUses;
	}

	public void setCustomerNbUses(Integer customerNbUses){
		this.customerNbUses = customerNbUses;
	}

	public List<String> getListCategories(){
		return listCategories;
	}

	public void setListCategories(List<String> listCategories){
		this.listCategories = listCategories;
	}

	public int getAuthorId(){
		return authorId;
	}

	public void setAuthorId(Integer authorId){
		this.authorId = authorId;
	}

	public int getState()
	{
		return state;
	}

	public void setState(Integer state)
	{
		this.state = state;
	}

	public boolean haveOffersAvailable()
	{
		// True when no limit applies at all. The short-circuit matters because
		// getNumberOfUsesAvailable gives 0 for an unlimited coupon: a maximum of -1 minus 5 uses
		// clamps to 0.
		return (!isOffersLimit() || getNumberOfUsesAvailable() > 0);

	}

	public boolean isGlobalUsesLimit()
	{
		// The -1 default and zero both count as no limit, here and in isUserUsesLimit.
		return (getMaxUsesGlobal() > 0);
	}

	public boolean isUserUsesLimit()
	{
		return (getMaxUsesByUser() > 0);
	}

	public boolean isOffersLimit()
	{
		return (isGlobalUsesLimit() || isUserUsesLimit());

	}

	public int getGlobalNumberOfUsesAvailable()
	{
		// Clamped at zero, so a maximum of 10 with 12 uses gives 0, not -2.
		int globalAvailable = getMaxUsesGlobal() - getNbUses();
		return globalAvailable < 0 ? 0 : globalAvailable;
	}

	public int getNumberOfUsesAvailable()
	{
		// With both limits the smaller remainder wins: global 100-98=2 and per-user 5-1=4 give 2.
		// With only a per-user limit the personal remainder is returned; without one, the global
		// remainder, which is 0 when there is no global limit either.
		int globalAvailable = getMaxUsesGlobal() - getNbUses();
		globalAvailable = globalAvailable < 0 ? 0 : globalAvailable;
		if (isUserUsesLimit())
		{
			int personalAvailable = getMaxUsesByUser() - getCustomerNbUses();
			personalAvailable = personalAvailable < 0 ? 0 : personalAvailable;
			if (isGlobalUsesLimit())
			{
				if (globalAvailable < personalAvailable)
				{
					return globalAvailable;
				}
			}
			return personalAvailable;
		}
		return globalAvailable;
	}

	public boolean isValidToUse()
	{
		// Usable while offers remain and, when both validity dates exist, the end date has not
		// passed; a lone end date is not checked, and the start date is left to
		// isValidDisplayredeem.
		if(!haveOffersAvailable())
		{
			return false;
		}
		if(getValidityStartDate() != null && getValidityEndDate() != null)
		{
			if(Calendar.getInstance().getTime().after(getValidityEndDate()))// end date is passed
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Return true if current date is >= startingDate. This is used to decide to display redeem button or not in coupon detail.
	 * If we have an issue with start date, ignore it and return true so.
	 * @return true if current date is >= startingDate
	 */
	public boolean isValidDisplayredeem()
	{
		if(isValidToUse())
		{
			// The start date is checked on its own, so a coupon with only a start date returns
			// false until that date.
			if(getValidityStartDate() != null)
			{
				if(Calendar.getInstance().getTime().before(getValidityStartDate()))// start date not reached yet
				{
					return false;
				}
			}
			return true;
		}
		return false;
	}

	// *** VALIDTY STATS ***

	public Date getValidityStartDate()
	{
		return validityStartDate;
	}

	public void setValidityStartDate(Date validityStartDate)
	{
		this.validityStartDate = validityStartDate;
	}

	public Date getValidityEndDate()
	{
		return validityEndDate;
	}
	
	public void setValidityEndDate(Date validityEndDate)
	{
		this.validityEndDate = validityEndDate;
	}

	/**
	 * @return the validationProcessModeType
	 */
	public ValidationProcessModeType getValidationProcessModeType()
	{
		return validationProcessModeType;
	}

	/**
	 * @param validationProcessModeType the validationProcessModeType to set
	 */
	public void setValidationProcessModeType(ValidationProcessModeType validationProcessModeType)
	{
		this.validationProcessModeType = validationProcessModeType;
	}
	
	public String getPromoCodeLabel()
	{
		return promoCodeLabel;
	}

	public void setPromoCodeLabel(String promoCodeLabel)
	{
		this.promoCodeLabel = promoCodeLabel;
	}
	
	public String getCouponShareUrl(String source)
	{
		// Built on the first call and cached, so that call's source decides the path. The base is
		// Settings.getMobileUrl(), or GBLinksManager.getAppBaseURL() when that fails
		// Utils.isStringValid, and the slug falls back to source; with slug coupons and id 42 the
		// URL ends in /coupons/i/42/42.
		if(sharedUrl == null)
		{
			StringBuilder sharedCouponUrlBuilder = new StringBuilder();
			// if mobile url has not been set, we use the base URL
			String mobileUrl = Settings.getMobileUrl();
			sharedCouponUrlBuilder.append(( !Utils.isStringValid(mobileUrl) ? GBLinksManager.getAppBaseURL() : mobileUrl));
			// search for new url slug generated according to language
			String rewritedUrl = Settings.getGbsettingsSectionRewritedurl(source) ;
			// if no slug was found we use the coupons name
			rewritedUrl = !Utils.isStringValid(rewritedUrl) ? source : rewritedUrl;
			// we add the coupon ID twice
			sharedCouponUrlBuilder.append("/").append(rewritedUrl).append("/i/").append(getId()).append("/").append(getId());
			sharedUrl = sharedCouponUrlBuilder.toString();
		}
		return sharedUrl;
	}

	public void setBackgroundImagePortrait(String backgroundImagePortrait)
	{
		this.backgroundImagePortrait = backgroundImagePortrait;
	}

	public String getBackgroundImagePortrait()
	{
		return backgroundImagePortrait;
	}

	public void setBackgroundImageLandscape(String backgroundImageLandscape)
	{
		this.backgroundImageLandscape = backgroundImageLandscape;
	}

	public String getBackgroundImageLandscape()
	{
		return backgroundImageLandscape;
	}

	public String getEffectBackgroundImage()
	{
		return effectBackgroundImage;
	}

	public void setEffectBackgroundImage(String effectBackgroundImage)
	{
		this.effectBackgroundImage = effectBackgroundImage;
	}
	
	public void setUserLocation(GBLocation userLocation)
	{
		this.userLocation = userLocation;
	}
	
    public void setUserLocation(Location curLocation)
	{
		// Coordinates are narrowed from double to float to fit GBLocation; a null location clears
		// the stored one.
		if(curLocation != null)
		{
			userLocation = new GBLocation((float)curLocation.getLatitude(), (float)curLocation.getLongitude());
		}
		else
		{
			userLocation = null;
		}
	}
    
	public Location getCouponLocation()
	{
		if(location == null)
		{
			return null;
		}
		// A coordinate equal to -1 means no position and gives null, as does a missing location;
		// the returned Location has an empty provider name.
		if(location.getLng() != -1 &&  location.getLat() != -1)
		{
			Location couponLocation = new Location("");
			couponLocation.setLongitude(location.getLng());
			couponLocation.setLatitude(location.getLat());
			return couponLocation;
		}
		return null;
	}
	
	public Location getUserLocation()
	{
		if(userLocation == null)
		{
			return null;
		}
		// Uses the same -1 rule as getCouponLocation, applied to the position stored by
		// setUserLocation.
		if(userLocation.getLng() != -1 && userLocation.getLat() != -1)
		{
			Location location = new Location("");//$NON-NLS-1$
			location.setLongitude(userLocation.getLng());
			location.setLatitude(userLocation.getLat());
			return location;
		}
		return null;
	}
}
