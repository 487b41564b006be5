/*
 * Models a commerce customer whose contact fields and shipping addresses are filled from server
 * JSON by refreshCustomerFromJson. Addresses live in an insertion-ordered map keyed by address id,
 * which the address getters, the validity checks and the JSON export all read. getAllAddresses and
 * getShippingAddress need that map, which exists only after the first refresh.
 */
package com.obvizo.v2.core.users.data;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.commerce.models.AbsCommerceBaseModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCustomer extends AbsCommerceBaseModel {

    private static final String TAG = GBCustomer.class.getSimpleName();

    /**
     * The quoted hyphens are literals, so birthdays are stored like "1990-04-02".
     */
    public static final String CUSTOMER_BDAY_FORMAT = "yyyy'-'MM'-'dd";
    private String firstName, lastName, email, phone, bday;
    private String defaultAddress;
    private Map<String, GBCustomerAddress> addressesMap;

    //region Getters

    public List<GBCustomerAddress> getAllAddresses() {
        // Returns a new list in the order the addresses appeared in the JSON, so callers can
        // change it without touching the map.
        return new ArrayList<>(addressesMap.values());
    }

    public String getBday() {
        return this.bday;
    }

    public String getDefaultAddress() {
        return this.defaultAddress;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    /**
     * Parses the stored date with the internal format and reprints it; "1990-04-02" with
     * "dd/MM/yyyy" gives "02/04/1990". A missing or unparsable date, or a bad display pattern,
     * gives "".
     */
    public String getFormattedBday(String displayFormat) {
        String result = "";
        if (Utils.isStringNonNull(bday)) {
            Calendar cal = Calendar.getInstance();
            try {
                SimpleDateFormat dfInternal = new SimpleDateFormat(CUSTOMER_BDAY_FORMAT, Locale.getDefault());
                cal.setTime(dfInternal.parse(bday));
                SimpleDateFormat dfDisplayed = new SimpleDateFormat(displayFormat, Locale.getDefault());
                result = dfDisplayed.format(cal.getTime());
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to parse displayed birthday", e);
            }
        }

        return result;
    }

    public String getFullName() {
        return this.firstName + " " + this.lastName;
    }

    @Override
    public String getId() {
        // id is inherited from AbsCommerceBaseModel and set from the "id" key during refresh.
        return this.id;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getPhone() {
        return this.phone;
    }

    public GBCustomerAddress getShippingAddress(String addressId) {
        return this.addressesMap.get(addressId);
    }

    public GBCustomerStripeData getStripeData() {
        return null;
    }

    public JSONObject getUserAddressesJSON() {
        try {
            JSONObject user = new JSONObject();

            List<GBCustomerAddress> addresses = this.getAllAddresses();
            for (GBCustomerAddress address : addresses) {
                JSONObject jsonAddr = new JSONObject();
                jsonAddr.put("first_name", address.getFirstName());
                jsonAddr.put("last_name", address.getLastName());
                jsonAddr.put("middle_name", address.getMiddleName());
                jsonAddr.put("city", address.getCity());
                jsonAddr.put("company", address.getCompany());
                jsonAddr.put("country", address.getCountry());
                jsonAddr.put("extra", address.getExtra());
                jsonAddr.put("state", address.getState());
                jsonAddr.put("vat_number", address.getVatNumber());
                jsonAddr.put("zipcode", address.getZipcode());
                jsonAddr.put("localized_address", address.getLocalizedAddress());

                // Each address object is stored under its id. Any exception discards the whole
                // result and returns an empty object.
                user.put(address.getId(), jsonAddr);
            }

            return user;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    //endregion

    //region Setters

    public void setPaymentData(GBCustomerStripeData stripeModel) {
    }

    //endregion

    //region Common

    public boolean hasAddress() {
        // False both before any refresh and after a refresh with no addresses.
        return this.addressesMap != null && !this.addressesMap.isEmpty();
    }

    public boolean isAddressValid(String addressId) {
        boolean isValid = true;
        // An id that is empty, absent from the map, or checked before any refresh counts as
        // invalid.
        if (!Utils.isStringValid(addressId) || this.addressesMap == null ||
                !this.addressesMap.keySet().contains(addressId)) {
            isValid = false;
        }
        return isValid;
    }

    public void refreshCustomerFromJson(JSONObject jsonCustomer) {
        // Unlike the address map, scalar fields are not cleared, so a key missing from this JSON
        // leaves the previous value in place.
        if (jsonCustomer.has("id")) {
            this.id = jsonCustomer.optString("id");
        }
        if (jsonCustomer.has("first_name")) {
            this.firstName = jsonCustomer.optString("first_name", "");
        }
        if (jsonCustomer.has("last_name")) {
            this.lastName = jsonCustomer.optString("last_name", "");
        }
        if (jsonCustomer.has("email")) {
            this.email = jsonCustomer.optString("email", "");
        }
        if (jsonCustomer.has("phone")) {
            this.phone = jsonCustomer.optString("phone", "");
        }
        if (jsonCustomer.has("bday")) {
            this.bday = jsonCustomer.optString("bday", "");
        }

        // Retrieve addresses, keyed by address id
        this.addressesMap = new LinkedHashMap<String, GBCustomerAddress>();
        if (jsonCustomer.has("shipping_address")) {
            JSONArray shippingAddr = jsonCustomer.optJSONArray("shipping_address");

            if (shippingAddr != null && shippingAddr.length() > 0) {
                for (int i = 0; i < shippingAddr.length(); i++) {
                    GBCustomerAddress addrModel = new GBCustomerAddress(shippingAddr.optJSONObject(i));
                    // Addresses sharing an id overwrite each other, keeping the later data at the
                    // first one's position. Addresses without an id all share the "" key.
                    this.addressesMap.put(addrModel.getId(), addrModel);
                }
            }
        }
        if (jsonCustomer.has("default_shipping_address")) {
            // Not checked against the map, so it may name an id that isAddressValid rejects.
            this.defaultAddress = jsonCustomer.optString("default_shipping_address", "");
        }
    }

    //endregion
}
