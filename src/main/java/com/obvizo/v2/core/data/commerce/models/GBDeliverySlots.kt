/*
 * Holds one delivery slot (start and end info, a date and availability), built from JSON or
 * restored from a Parcel so it can be written inside GBOrderShippingMethod.
 */
package com.obvizo.v2.core.data.commerce.models

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

class GBDeliverySlots : Parcelable {

    private val JSON_INFO_START = "info_start"
    private val JSON_INFO_END = "info_end"
    private val JSON_DATE = "date"
    private val JSON_AVAILABLE = "available"

    private var info_start: String? = null
    private var info_end: String? = null
    private var date: String? = null
    private var available: Boolean? = null

    /**
     * Reads in the same order that writeToParcel writes: three strings, then one byte where any
     * non-zero value means available.
     */
    constructor(parcel: Parcel) {
        info_start = parcel.readString()
        info_end = parcel.readString()
        date = parcel.readString()
        available = parcel.readByte() != 0.toByte()
    }

    /**
     * Missing keys give "" for the strings and false for available, so available is never null
     * afterwards.
     */
    constructor(jsonObject: JSONObject) {
        info_start = jsonObject.optString(JSON_INFO_START)
        info_end = jsonObject.optString(JSON_INFO_END)
        date = jsonObject.optString(JSON_DATE)
        available = jsonObject.optBoolean(JSON_AVAILABLE)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(info_start)
        parcel.writeString(info_end)
        parcel.writeString(date)
        parcel.writeByte(if (available!!) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Android finds this companion through the static CREATOR field to rebuild instances written
     * by writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<GBDeliverySlots> {
        override fun createFromParcel(parcel: Parcel): GBDeliverySlots {
            return GBDeliverySlots(parcel)
        }

        override fun newArray(size: Int): Array<GBDeliverySlots?> {
            return arrayOfNulls(size)
        }
    }
}
