/*
 * Models one bag line: a GBVariant with a selected quantity, a separate real_qty, and offline
 * request metadata. quantity drives getTotalPrice and the stock check, while real_qty is what
 * GBBag sums and sends in orders. setQuantity reports each change to the commerce stats manager
 * and adds it to quantityChanged, while addQuantity moves both counts without reporting.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.modules.commerce.data.types.BagActionType;
import com.obvizo.v2.modules.commerce.data.types.BagRequestType;

import java.util.Date;

import org.json.JSONObject;

public class GBBagVariant extends AbsCommerceBaseModel {

    private static final String TAG = "GBBagVariant";

    private GBVariant variant;
    private int       quantity;     // number of item selected
    private int       quantityChanged = 0;      // accumulated change of the selected quantity
    private int       real_qty;
    private int       commerce_id;
    private boolean   isOffline;

    private BagActionType offlineBagActionType;
    private BagRequestType offlineRequestType;

    private String updatedAt;
    private Date   updatedAtDate;

    private String createdAt;
    private Date   createdAtDate;

    /**
     * Builds a line created locally: commerce_id is -1, it is marked offline, and its JSON is made
     * from the quantity and the variant's own JSON. No id is set.
     */
    public GBBagVariant(final int qty, final GBVariant v) {
        quantity = qty;
        real_qty = qty;
        variant = v;
        commerce_id = -1;
        isOffline = true;

        final JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("quantity", qty);
            itemJson.put("real_qty", real_qty);
            itemJson.put("variant", new JSONObject(v.getItemJsonString()));
            itemJson.put("is_offline", isOffline);
            itemJsonString = itemJson.toString();

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * updatedAt and createdAt are kept as strings; the Date fields are not filled here.
     */
    public GBBagVariant(JSONObject obj) {
        super(obj);

        quantity = obj.optInt("quantity");
        variant = new GBVariant(obj.optJSONObject("variant"));
        real_qty = obj.optInt("real_qty");
        commerce_id = obj.optInt("commerce_id");
        isOffline = obj.optBoolean("is_offline", false);
        updatedAt = obj.optString("updated_at");
        createdAt = obj.optString("created_at");
    }

    /**
     * Raises quantity and real_qty together, without touching quantityChanged or stats tracking.
     */
    public void addQuantity(int quantity) {
        this.quantity += quantity;
        this.real_qty += quantity;
    }

    public int getCommerce_id() {
        return commerce_id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public BagActionType getOfflineBagActionType() {
        return offlineBagActionType;
    }

    public BagRequestType getOfflineRequestType() {
        return offlineRequestType;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getQuantityChanged() {
        return quantityChanged;
    }

    public int getReal_qty() {
        return real_qty;
    }

    /**
     * Uses quantity, not real_qty, so the two totals can differ from GBBag's subtotal.
     */
    public double getTotalPrice() {
        return quantity * variant.price;
    }

    public double getTotalStrikePrice() {
        return quantity * variant.compareAt;
    }

    public GBVariant getVariant() {
        return variant;
    }

    /**
     * A stock of -1 always allows more; otherwise quantity 3 with stock 3 returns false.
     */
    public boolean hasMoreInStock() {
        return (getQuantity() < variant.stock) || (variant.stock == -1);
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setCommerce_id(int commerceId) {
        commerce_id = commerceId;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public void setOfflineBagActionType(BagActionType bagActionType) {
        offlineBagActionType = bagActionType;
    }

    public void setOfflineRequestType(BagRequestType offlineRequestType) {
        this.offlineRequestType = offlineRequestType;
    }

    /**
     * The increase is taken before quantity is overwritten, so going from 2 to 5 tracks +3 and
     * adds 3 to quantityChanged. real_qty stays unchanged.
     */
    public void setQuantity(int quantity) {
        final int qtyIncrease = quantity - getQuantity();
        if(StatsManager.getInstance().getCommerceStatsManager() != null) {
            StatsManager.getInstance().getCommerceStatsManager().trackCartEvent(variant, qtyIncrease, BagActionType.UPDATE_QUANTITY);
        }
        setQuantityChanged(getQuantityChanged() + qtyIncrease);
        this.quantity = quantity;
    }

    public void setQuantityChanged(int quantityChanged) {
        this.quantityChanged = quantityChanged;
        GBLog.d(TAG, "Quantity Changed: " + quantityChanged);
    }

    public void setReal_qty(int real_qty) {
        this.real_qty = real_qty;
    }

    public void setVariant(GBVariant variant) {
        this.variant = variant;
    }
}
