/*
 * Builds a catalogue product from JSON: text fields, options, purchasable combinations, similar
 * products, slide media and a typed description. Combinations are parsed before options because
 * each option is filtered against them, and options are kept both as a list and in a map keyed by
 * option id. The other methods read this state to render description HTML, collect image URLs,
 * pick the main thumbnail by media id and build a share URL that also fills placeholder tags.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.CommonConstants.ImageSize;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ThumbFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBProduct extends AbsCommerceBaseModel {

    public String title;
    public String summary;
    public String slug;
    public boolean highlight;
    public String pdf_name;
    public String pdf;
    public boolean show_similar_products;
    public GBProductCombinations combinations;
    public List<GBProductOption> options;
    public Map<String, GBProductOption> mapOptions;
    public List<GBVariantSimilar> similar_products;
    public List<GBMedia> slides;
    public List<GBProductDescription> descriptions;

    /**
     * Id of the slide used as the main thumbnail, compared as text against slide ids in
     * getMainThumbnail.
     */
    public int media;
    /**
     * Collection ids in JSON order; stays null when the key is absent, a case
     * getCollectionIdFromIndex handles.
     */
    private int[] collections;
    public String meta_title;

    public GBProduct() {
    }

    public GBProduct(JSONObject jProduct) {
        super(jProduct);

        if (jProduct != null) {
            title = Utils.retrieveStringValueFromJsonObject(jProduct, "title", "");
            summary = Utils.retrieveStringValueFromJsonObject(jProduct, "summary", "");
            slug = Utils.retrieveStringValueFromJsonObject(jProduct, "slug", "");
            highlight = jProduct.optBoolean("highlight", false);
            pdf_name = Utils.retrieveStringValueFromJsonObject(jProduct, "pdf_name", "");
            pdf = Utils.retrieveStringValueFromJsonObject(jProduct, "pdf", "");
            show_similar_products = jProduct.optBoolean("show_similar_products", false);

            JSONArray jsonCombinations = jProduct.optJSONArray("combinations");
            // A missing combinations array still gives an object with an empty list, so the option
            // filtering below always has something to check against.
            combinations = new GBProductCombinations(jsonCombinations);

            JSONArray collectionsArray = jProduct.optJSONArray("collections");
            if (collectionsArray != null) {
                collections = new int[collectionsArray.length()];
                for (int i = 0 ; i < collectionsArray.length() ; i++) {
                    collections[i] = collectionsArray.optInt(i);
                }
            }

            options = new ArrayList<>();
            mapOptions = new HashMap<>();

            JSONArray jsonOptions = jProduct.optJSONArray("options");
            // The null check sits in the loop condition, so a missing options array leaves options
            // and mapOptions empty but non-null.
            for(int i = 0 ; jsonOptions != null && i < jsonOptions.length() ; i++) {
                GBProductOption option = new GBProductOption(jsonOptions.optJSONObject(i));

                //Remove option's values which are not represented in any combination
                option.filterOptionValuesCombinations(combinations);

                //Prepare options list and map
                options.add(option);
                // An option whose id repeats an earlier one replaces it in the map, while both
                // stay in the list.
                mapOptions.put(option.id, option);
            }

            JSONArray jsonSimilar = jProduct.optJSONArray("similar_products");
            similar_products = new ArrayList<>();
            for (int i = 0 ; jsonSimilar != null && i < jsonSimilar.length() ; i++) {
                GBVariantSimilar similar = new GBVariantSimilar(jsonSimilar.optJSONObject(i));
                similar_products.add(similar);
            }

            JSONArray jsonSlides = jProduct.optJSONArray("slides");
            slides = new ArrayList<>();
            for (int i = 0 ; jsonSlides != null && i < jsonSlides.length() ; i++) {
                GBMedia media = new GBMedia(jsonSlides.optJSONObject(i));
                slides.add(media);
            }
            // Uses GBMedia's natural ordering, so slide order after construction need not match
            // the JSON order.
            Collections.sort(slides);

            descriptions = new ArrayList<>();
            JSONArray jsonDescription = jProduct.optJSONArray("description");
            if (jsonDescription != null) {
                for (int i = 0; i < jsonDescription.length(); i++) {
                    GBProductDescription description = GBProductDescription.generateDescriptionObject(jsonDescription.optJSONObject(i));
                    descriptions.add(description);
                }
            }

            media = jProduct.optInt("media");
        }
    }

    /**
     * Returns -1 when no collections were parsed or the index is outside 0 to length-1; index 2 on
     * [5, 8] gives -1.
     */
    public int getCollectionIdFromIndex (int index) {
        if (collections != null && index >= 0 && index < collections.length) {
            return collections[index];
        }
        return -1;
    }

    public int[] getCollections() {
        return collections;
    }


    /**
     * Joins each description block's HTML in list order: EMBED, QUOTE and TEXT add their content
     * as is, PHOTO becomes an img tag, and any other type adds nothing.
     */
    public String getDescriptionHtml () {
        StringBuilder builder = new StringBuilder();

        if (descriptions != null) {
            for (GBProductDescription description : descriptions) {
                String html = null;
                switch (description.type) {
                    case EMBED:
                        html = ((GBProductDescriptionEmbed)description).content.content;
                        break;
                    case PHOTO:
                        String urlImage = ((GBProductDescriptionImage)description).content.getMediaUrl(ThumbFormat.ORIGINAL_RATIO, ImageSize.FULLSCREEN_WIDTH);
                        // The same full-screen, original-ratio URL serves as the image source and
                        // as the argument passed to image.onImageClick on tap.
                        html = "<img class=\"product-media-photo\" src=\""+urlImage+"\" onClick=\"image.onImageClick('"+urlImage+"');\"  />";
                        break;
                    case QUOTE:
                        html = ((GBProductDescriptionQuote)description).content;
                        break;
                    case TEXT:
                        html = ((GBProductDescriptionText)description).content;
                        break;
                    default:
                        continue;
                }
                builder.append(html);
            }
        }
        return builder.toString();
    }

    public ArrayList<String> getDescriptionListImages () {
        ArrayList<String> list = new ArrayList<>();

        if (descriptions != null) {
            for (GBProductDescription description : descriptions) {
                if (description.type == GBProductDescription.Type.PHOTO) {
                    list.add(((GBProductDescriptionImage) description).content.getMediaUrl(ThumbFormat.ORIGINAL_RATIO, ImageSize.FULLSCREEN_WIDTH));
                }
            }
        }
        return list;
    }

    public String getMainThumbnail(ThumbFormat thumbFormat, ImageSize imageSize) {
        // The numeric media id becomes text for comparison, so media 42 matches a slide with id
        // "42". The loop does not stop at a match, so the last matching slide wins, and null comes
        // back when none match.
        String mainMediaId = "" + media;
        String mainMediaUrl = null;

        for(GBMedia media : slides) {
            if (media.id.contentEquals(mainMediaId)) {
                mainMediaUrl = media.getMediaUrl(thumbFormat, imageSize);
            }
        }

        return mainMediaUrl;
    }

    /**
     * Takes the mobile URL from Settings, or the app base URL when that is not valid, then appends
     * "/products/" and the slug, giving base/products/slug.
     */
    public String getShareUrl (String variantId) {
        StringBuilder shareUrl = new StringBuilder();
        String mobileURL = Settings.getMobileUrl();
        if (!Utils.isStringValid(mobileURL)){
            mobileURL = GBLinksManager.getAppBaseURL();
        }
        shareUrl.append(mobileURL).append("/products/").append(slug);
        return shareUrl.toString();
    }

    /**
     * An invalid input gives an empty string; otherwise every [PRODUCT_ID] becomes the product id
     * and every [PRODUCT_URL] becomes the share URL.
     */
    public String replaceTagsInString (String string) {
        if (!Utils.isStringValid(string)) {
            return "";
        }
        string = string.replace("[PRODUCT_ID]", id);
        string = string.replace("[PRODUCT_URL]", getShareUrl(""));

        return string;
    }
}
