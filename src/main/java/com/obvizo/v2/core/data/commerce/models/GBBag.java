/*
 * Models a shopping bag parsed from JSON, holding its GBBagVariant lines and a cached subtotal.
 * The subtotal is computed at construction and recomputed only through refreshSubtotal. The bag
 * keeps its source JSONObject so that setItems can rewrite the "items" array and refresh
 * itemJsonString. getJsonOrderItems turns the lines into the variant_id and quantity pairs used
 * for an order.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBBag extends AbsCommerceBaseModel {

    private static final String TAG = "GBBag";

    public  String commerce_id;
    public  long   userId;
    public  double subtotalValue;
    public  String uuid;
    private JSONObject     jsonObject;
    private List<GBBagVariant> items;

    public GBBag() {
    }

    /**
     * Each element of "items" becomes a GBBagVariant; a missing array leaves items empty rather
     * than null.
     */
    public GBBag(JSONObject obj) {
        super(obj);

        jsonObject = obj;
        commerce_id = obj.optString("commerce_id");
        items = new ArrayList<>();
        JSONArray arr = obj.optJSONArray("items");
        for(int i=0; arr != null && i<arr.length(); i++) {
            GBBagVariant v = new GBBagVariant(arr.optJSONObject(i));
            items.add(v);
        }
        uuid = obj.optString("uuid");
        userId = obj.optLong("user_id");

        subtotalValue = getSubtotal();
    }

    /**
     * Sums price times real_qty rather than quantity, e.g. lines of 10.0 x 2 and 5.0 x 1 give
     * 25.0.
     */
    private double getSubtotal(){
        double price = 0.0;
        if(getItems() != null) {
            for (GBBagVariant v : getItems()) {
                price += (v.getVariant().price * v.getReal_qty());
            }
        }

        return price;
    }

    public List<GBBagVariant> getItems() {
        return items;
    }

    /**
     * Lines with real_qty of zero or less are left out; a line whose put fails is logged and
     * skipped.
     */
    public JSONArray getJsonOrderItems() {
        JSONArray array = new JSONArray();
        if(getItems() != null) {
            for (GBBagVariant v : getItems()) {
                if (v.getReal_qty() > 0) {
                    try {
                        JSONObject itemROJ = new JSONObject();
                        itemROJ.put("variant_id", ((AbsCommerceBaseModel) v.getVariant()).id);
                        itemROJ.put("quantity", v.getReal_qty());
                        array.put(itemROJ);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
        return array;
    }

    /**
     * Matches the variant id case-insensitively; when no line holds the variant, it returns true.
     */
    public boolean hasVariantMoreStock(String variantId) {
        for (GBBagVariant v : items) {
            if (((AbsCommerceBaseModel) v.getVariant()).id.equalsIgnoreCase(variantId))
                return v.hasMoreInStock();
        }
        return true;
    }

    public void refreshSubtotal() {
        subtotalValue = getSubtotal();
    }

    /**
     * Each line's itemJsonString is re-parsed into the array, and lines that fail to parse are
     * logged and omitted. subtotalValue is not recomputed here; refreshSubtotal does that.
     */
    public void setItems(final List<GBBagVariant> items){
        this.items = items;

        JSONArray itemsArray = new JSONArray();

        for (final GBBagVariant i : items) {
            try {
                itemsArray.put(new JSONObject(i.getItemJsonString()));
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        // Replacing "items" in the kept object and re-serializing keeps getItemJsonString in step
        // with the new list.
        jsonObject.remove("items");
        try {
            jsonObject.put("items", itemsArray);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        itemJsonString = jsonObject.toString();
    }
}
