/*
 * Pairs a shipping method id with an optional selected delivery slot, parsed from JSON or passed
 * through a Parcel, where the slot is written as a nested Parcelable.
 */
package com.obvizo.v2.core.data.commerce.models

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class GBOrderShippingMethod : Parcelable {

    private val JSON_ID = "id"
    private val JSON_SELECTED_DELIVERY_SUBSLOT = "selected_delivery_subslot"

    val id: String?
    private var selectedDeliverySlot: GBDeliverySlots? = null

    constructor(parcel: Parcel) {
        id = parcel.readString()
        // The slot's class loader is needed to rebuild the nested GBDeliverySlots; a slot written
        // as null reads back as null.
        selectedDeliverySlot = parcel.readParcelable(GBDeliverySlots::class.java.classLoader)
    }

    constructor(jsonObject: JSONObject) {
        // A missing id becomes "", and the slot stays null unless the key holds a JSON object.
        id = jsonObject.optString(JSON_ID)
        val subslot = jsonObject.optJSONObject(JSON_SELECTED_DELIVERY_SUBSLOT)
        if (subslot != null) {
            selectedDeliverySlot = GBDeliverySlots(subslot)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(selectedDeliverySlot, flags)
    }

    override fun describeContents(): Int {
        return 0
    }
    companion object CREATOR : Parcelable.Creator<GBOrderShippingMethod> {
        override fun createFromParcel(parcel: Parcel): GBOrderShippingMethod {
            return GBOrderShippingMethod(parcel)
        }

        override fun newArray(size: Int): Array<GBOrderShippingMethod?> {
            return arrayOfNulls(size)
        }
    }
}
