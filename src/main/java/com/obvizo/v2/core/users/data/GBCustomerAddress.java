/*
 * Represents one customer address, built from server JSON or restored from a Parcel so it can pass
 * between Android components. Its fields are public and mutable. toUpdateOnServer and
 * checkoutAddressType are local flags: the JSON constructor sets them to defaults, and only the
 * parcel round trip carries them over.
 */
package com.obvizo.v2.core.users.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBCustomerAddress implements Parcelable {

    /**
     * The only private field; it becomes the key in GBCustomer's address map.
     */
    private String id;

    public boolean isShipping;
    public String  prefix;
    public String  firstName;
    public String  middleName;
    public String  lastName;
    public String  suffix;
    public String  street;
    public String  city;
    public String  zipcode;
    public String  state;
    public String  country;
    public String  extra;
    public String  localizedAddress;
    public String  company;
    public String  vatNumber;
    public String  email;

    public enum CheckoutAddressType {
        CHECKOUT_ADDRESS_NORMAL, CHECKOUT_ADDRESS_FAST
    }

    /**
     * Starts false for addresses read from JSON.
     */
    public boolean toUpdateOnServer;
    public CheckoutAddressType checkoutAddressType;

    public GBCustomerAddress(JSONObject jsonAddr) {
        // Every missing text key becomes "" instead of null, so addresses built from JSON hold no
        // null strings at first.
        this.id                 = jsonAddr.optString("id", "");
        // An address counts as shipping unless the JSON says false.
        this.isShipping         = jsonAddr.optBoolean("is_shipping", true);
        this.prefix             = jsonAddr.optString("prefix", "");
        this.firstName          = jsonAddr.optString("first_name", "");
        this.middleName         = jsonAddr.optString("middle_name", "");
        this.lastName           = jsonAddr.optString("last_name", "");
        this.suffix             = jsonAddr.optString("suffix", "");
        this.street             = jsonAddr.optString("street", "");
        this.city               = jsonAddr.optString("city", "");
        this.zipcode            = jsonAddr.optString("zipcode", "");
        this.state              = jsonAddr.optString("state", "");
        this.country            = jsonAddr.optString("country", "");
        this.extra              = jsonAddr.optString("extra", "");
        this.localizedAddress   = jsonAddr.optString("localized_address", "");
        this.company            = jsonAddr.optString("company", "");
        this.vatNumber          = jsonAddr.optString("vat_number", "");
        this.email              = jsonAddr.optString("email", "");

        // Flags
        this.toUpdateOnServer   = false;
        this.checkoutAddressType = CheckoutAddressType.CHECKOUT_ADDRESS_NORMAL;
    }

    //region Getters

    public String getCity() {
        return this.city;
    }

    public String getCompany() {
        return this.company;
    }

    public String getCountry() {
        return this.country;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getId() {
        return this.id;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getLocalizedAddress() {
        return this.localizedAddress;
    }

    public String getMiddleName() {
        return this.middleName;
    }

    public String getState() {
        return this.state;
    }

    public String getVatNumber() {
        return this.vatNumber;
    }

    public String getZipcode() {
        return this.zipcode;
    }

    // endregion

    //region Parcelable

    protected GBCustomerAddress(Parcel in) {
        // Reads must follow exactly the order and types used in writeToParcel. Adding, removing or
        // reordering a field on one side shifts every later value.
        id              = in.readString();
        // Booleans travel as one byte, and any non-zero byte reads as true.
        isShipping      = in.readByte() != 0;
        prefix          = in.readString();
        firstName       = in.readString();
        middleName      = in.readString();
        lastName        = in.readString();
        suffix          = in.readString();
        street          = in.readString();
        city            = in.readString();
        zipcode         = in.readString();
        state           = in.readString();
        country         = in.readString();
        extra           = in.readString();
        localizedAddress = in.readString();
        company         = in.readString();
        vatNumber       = in.readString();
        email           = in.readString();
        toUpdateOnServer = in.readByte() != 0;
        int typeOrdinal = in.readInt();
        // -1 restores null; otherwise the ordinal indexes the enum. Reordering the enum constants
        // would therefore change the meaning of parcelled values.
        checkoutAddressType = typeOrdinal < 0 ? null : CheckoutAddressType.values()[typeOrdinal];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString preserves nulls, which matters for fields set to null after construction.
        dest.writeString(id);
        dest.writeByte((byte) (isShipping ? 1 : 0));
        dest.writeString(prefix);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(suffix);
        dest.writeString(street);
        dest.writeString(city);
        dest.writeString(zipcode);
        dest.writeString(state);
        dest.writeString(country);
        dest.writeString(extra);
        dest.writeString(localizedAddress);
        dest.writeString(company);
        dest.writeString(vatNumber);
        dest.writeString(email);
        dest.writeByte((byte) (toUpdateOnServer ? 1 : 0));
        // Stores the ordinal, or -1 when no type is set, matching the check in the parcel
        // constructor.
        dest.writeInt(checkoutAddressType == null ? -1 : checkoutAddressType.ordinal());
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Required by the Parcelable contract so Android can rebuild addresses, and arrays of them,
     * from a Parcel.
     */
    public static final Creator<GBCustomerAddress> CREATOR = new Creator<GBCustomerAddress>() {
        @Override
        public GBCustomerAddress createFromParcel(Parcel in) {
            return new GBCustomerAddress(in);
        }

        @Override
        public GBCustomerAddress[] newArray(int size) {
            return new GBCustomerAddress[size];
        }
    };

    //endregion
}
