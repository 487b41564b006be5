package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVariant extends AbsCommerceBaseModel {

	public double price;
    public double compareAt;
    public double weight;
    public int stock;
    public int position;
    public int media_id;
    public int product_id;

	public String sku;

    public GBProduct product;
    public GBMedia media;
    public String optionsText;
	public List<GBVariantSelectedOption>  option_values ;

	public GBVariant() {
		super();
	}

	public GBVariant(JSONObject jsonObject) {
		super(jsonObject);
		if (jsonObject != null) {

            price           =  jsonObject.optDouble("price", 0.0);
            // -1 when no compare-at price is sent.
            compareAt       = jsonObject.optDouble("compare_at", -1);
            weight          = jsonObject.optDouble("weight", 0.0);
            // A missing key gives 0, which hasStock treats as out of stock. -1 counts as
            // unlimited.
            stock           = jsonObject.optInt("stock", 0);
            position        = jsonObject.optInt("position", 0);
            sku             = Utils.retrieveStringValueFromJsonObject(jsonObject, "sku", "--");

            // A GBProduct is built even when "product" is absent; it is then given null.
            product = new GBProduct(jsonObject.optJSONObject("product"));

            if (jsonObject.optJSONObject("media") != null) {
                media = new GBMedia(jsonObject.optJSONObject("media"));
            }

            option_values = new ArrayList<GBVariantSelectedOption>();
            JSONArray arrayOptionValues = jsonObject.optJSONArray("option_values");
            if (arrayOptionValues != null) {
                for (int i = 0; i < arrayOptionValues.length(); i++) {
                    option_values.add(new GBVariantSelectedOption(
                            arrayOptionValues.optJSONObject(i)));
                }
            }
            // Options are sorted by option position before optionsText is computed. optionsText is
            // built once here, so later changes to option_values do not update it.
            Collections.sort(option_values);
            optionsText = getSelectedOptionsText();


		}
	}

	public int getStock() {
		return stock;
	}

	public GBProduct getProduct() {
		return product;
	}

	public boolean hasStock() {
		return hasStock(1);
	}

	/**
	 * True when stock covers the quantity or stock is -1 (unlimited). For example, stock 2 with
	 * quantity 3 gives false.
	 */
	public boolean hasStock(int quantity){

		return stock >= quantity || stock == -1;
	}

	/**
	 * The list of option names and values for this variant
	 * Will construct the string like:
	 *
	 * "Couleur : Bleue | Pointure : 38"
	 */
	private String getSelectedOptionsText(){

		// Read all the options since they are already sorted
		StringBuilder sb = new StringBuilder();
		if (option_values!= null && !option_values.isEmpty()) {
			for (int i = 0; i < option_values.size(); i++) {
				if (i > 0) {
					sb.append(" | ");
				}
				GBVariantSelectedOption option = option_values.get(i);
				sb.append(Utils.upperCaseFirstLetter(option.option.name))
						.append(" : ")
						.append(option.label);
			}
		}
		return sb.toString();
	}

    /**
     * Same as {@link #getSelectedOptionsText()} but Reversing order for right to left reading
     * @return Reversed options string
     */
	public String getSelectedOptionsTextInRTL(){

		// Read all the options since they are already sorted
		StringBuilder sb = new StringBuilder();
		if (option_values!= null && !option_values.isEmpty()) {
			// Walks the list backwards. The separator goes before every entry except the first one
			// printed, i.e. the last in the list.
			for (int i = option_values.size() -1; i >= 0 ; i--){
				if (i < (option_values.size() -1)) {
					sb.append(" | ");
				}
				GBVariantSelectedOption option = option_values.get(i);
				sb.append(Utils.upperCaseFirstLetter(option.option.name))
						.append(" : ")
						.append(option.label);
			}
		}
		return sb.toString();
	}

    /**
     * Same as {@link #getSelectedOptionsText()}, used for stats
     * @return Options string
     */
    public String getOptionsTextStats(){

        // Read all the options since they are already sorted
        StringBuilder sb = new StringBuilder();
        if (option_values!= null && !option_values.isEmpty()) {
              for (int i = 0; i < option_values.size(); i++) {
				if (i > 0) {
					sb.append(" | ");
				}
				GBVariantSelectedOption option = option_values.get(i);
				sb.append(Utils.upperCaseFirstLetter(option.option.name))
						.append(" : ")
						.append(option.label);
			}
        }
        return sb.toString();
    }

	/**
	 * This method will construct the variant share URL as follows:
     * 	<p/>
	 * https://mobile-domain/products/slug-text#variant-id
     * <p/>
	 * @param utmExtraStr not used
	 * @return The shared variant URL
	 */
	public String getVariantShareUrl(String utmExtraStr)
	{
		StringBuilder builder = new StringBuilder();
		// The mobile URL is used, falling back to the app base URL when it is not valid. The
		// result is <base>/products/<slug>#<id>.
		builder.append(!Utils.isStringValid(Settings.getMobileUrl()) ? GBLinksManager.getAppBaseURL() : Settings.getMobileUrl());
		builder.append("/products/");			//path
		builder.append(product.slug);	//slug
		builder.append("#");			// Anchor point for variants
		builder.append(id);

		return builder.toString();
	}
}
