/*
 * Models a checkout order, built from a JSON response or restored from a Parcel. The JSON
 * constructor parses scalars, addresses, items and available shipping methods and types, derives
 * shippingMethodName, listShippingMethodIDS and a sorted listShippingTypes, then builds stats info
 * from the finished object. The parcel path carries only part of the fields, so derived lists,
 * email, phone, payment methods and stats stay null after a restore, and statusType is recomputed
 * lazily. Most query methods compare the selected shipping method id against
 * availableShippingMethods.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.banner_message.ErrorDescriptionExtended;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBCustomerAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBOrder extends AbsCommerceBaseModel implements Parcelable
{
	/**
	 * Recreates orders through the parcel constructor.
	 */
	public static final Creator<GBOrder> CREATOR = new Creator<GBOrder>() {

		@Override
		public GBOrder createFromParcel(Parcel in) {
			return new GBOrder(in);
		}

		@Override
		public GBOrder[] newArray(int size) {
			return new GBOrder[size];
		}
	};
	/**
	 * Built only by the JSON constructor from availableShippingTypes and sorted there; null after
	 * a parcel restore.
	 */
	public ArrayList<GBShippingMethod.ShippingType> listShippingTypes;
	/**
	 * Ids of availableShippingMethods in their order; set only by the JSON constructor.
	 */
	public ArrayList<String> listShippingMethodIDS;
	private StatsManager.PaymentMethod statsPaymentMethod;
	/**
	 * Starts at REGULAR, and setStatsOrder resets it to REGULAR again.
	 */
	private StatsManager.CheckoutPath statsCheckoutPath = StatsManager.CheckoutPath.REGULAR;

	public String         email;
	public String  phone;

	/**
	 * Each constant holds the string the server sends, which differs from the name only for
	 * OFFLINEPAYMENT ("OFFLINE_PAYMENT").
	 */
	public static enum GBOrderStatusType {
		CANCELLED("CANCELLED"), DELIVERED("DELIVERED"), EXPIRED("EXPIRED"), PAID("PAID"),
		RECOVERED("RECOVERED"), REFUND("REFUND"),
		FULFILLED("FULFILLED"), ONGOING("ONGOING"), PENDING("PENDING"),

		OFFLINEPAYMENT("OFFLINE_PAYMENT"),
		UNKNOWN("unknown");

		private String value;

		GBOrderStatusType(String value) {
			this.value = value;
		}

		/**
		 * The match ignores case, so "paid" gives PAID and "offline_payment" gives OFFLINEPAYMENT;
		 * a value that Utils.isStringValid rejects, or one matching no constant, gives UNKNOWN.
		 */
		public static GBOrderStatusType getTypeFromValue(String value) {
			if (Utils.isStringValid(value)) {
				for (GBOrderStatusType type : GBOrderStatusType.values()) {
					if (type.getValue().equalsIgnoreCase(value))
						return type;
				}
			}
			return UNKNOWN;
		}

		public String getValue() {
			return value;
		}
	}

	// PROPERTIES
	public String 		orderNumber;  //"order_num": "MJQT-2437"
	public String 		createdAt;
	public String 		status;  //"status": "PAID"
	/**
	 * Set by the JSON constructor but not parcelled; getStatusType rebuilds it from status when
	 * null.
	 */
	public GBOrderStatusType	statusType; 

	public boolean		acceptTerms;
	public boolean		readyToPay;  
	public String  customerNote;
	public String  promoCode;  
	public String  bagId;
	public String  userId;
	public String  origin;
	public String  invoiceUrl;   
	public boolean hasReceipt;

	public String vatNumber;

	public List<GBVariantOrder> items;
	public List<GBShippingMethod> availableShippingMethods;

	public List<String> availableShippingTypes;
	public String shippingMethodName;
	public GBCheckoutPricingDetails pricingDetails;
	public GBPaymentServicesInfo     availablePaymentMethods;

	public String trackingUrl;
	public String  company;

	/**
	 * These amounts are read with optDouble, which gives NaN rather than 0 for a missing key.
	 */
	public double  total;
	public double  subtotal;
	public double  taxRate;
	public double  discount;
	public double  taxAmount;
	public double  shippingCost;

	public ErrorDescriptionExtended deliveryPlaceholderMessage;

	private StatsManager.OrderStatsInfos statsOrder;

	public GBCustomerAddress 		 billingAddress;
	public GBCustomerAddress 		 shippingAddress;
	public GBOrderShippingMethod	 shippingMethod;
	public String firstName;
	public String lastName;

	public String  billingAddressId;
	public String  shippingAddressId;

	public GBTransactionOrderInfo 	 transactionOrderInfo;
	public GBMercadoPagoOrderInfos  mercadoPagoOrderInfos;

	/**
	 * Cleared by the JSON constructor and not written to the parcel.
	 */
	public boolean toUpdateOnServer;


	/**
	 * Reads in exactly the order writeToParcel writes; any field added, removed or moved must
	 * change both methods the same way, or every later value is read from the wrong position.
	 */
	protected GBOrder (Parcel in) {
		this.id 		= in.readString();
		this.orderNumber = in.readString();
		this.createdAt  = in.readString();
		this.status = in.readString();
		this.total      = in.readDouble();
		this.items = in.createTypedArrayList(GBVariantOrder.CREATOR);
		this.billingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
		this.shippingAddress = in.readParcelable(GBCustomerAddress.class.getClassLoader());
		this.shippingCost = in.readDouble();
		this.subtotal = in.readDouble();
		this.availableShippingMethods = in.createTypedArrayList(GBShippingMethod.CREATOR);
		this.shippingMethodName = in.readString();
		this.shippingMethod = in.readParcelable(GBOrderShippingMethod.class.getClassLoader());
		this.invoiceUrl = in.readString();
		this.pricingDetails = in.readParcelable(GBCheckoutPricingDetails.class.getClassLoader());
		this.trackingUrl = in.readString();
		this.discount = in.readDouble();
		this.mercadoPagoOrderInfos = in.readParcelable(GBMercadoPagoOrderInfos.class.getClassLoader());
		this.transactionOrderInfo = in.readParcelable(GBTransactionOrderInfo.class.getClassLoader());
		this.company = in.readString();
		this.customerNote = in.readString();
		// readStringList fills an existing list, so the list must be allocated first.
		availableShippingTypes = new ArrayList<>();
		in.readStringList(this.availableShippingTypes);
		this.firstName = in.readString();
		this.lastName = in.readString();
		// The boolean travels as an int, 1 for true and 0 for false.
		this.hasReceipt = in.readInt() != 0;
		this.itemJsonString = in.readString();
	}

	/**
	 * The argument must be non-null, since it is dereferenced right after super. The order of
	 * steps matters: shippingMethod is parsed before the available methods loop that reads
	 * getShippingMethodId, listShippingMethodIDS is built after that loop, and setStatsOrder runs
	 * last so the stats see the complete order.
	 */
	public GBOrder (JSONObject json) {
		super(json);
		this.id = json.optString("id");
		String dateStr =  json.optString("created_at");
		// Everything from the first dot on is dropped and "+00:00" appended, so "10:15:30.250Z"
		// becomes "10:15:30+00:00"; a string without a dot is kept whole, and a missing key yields
		// just "+00:00".
		String date_before_plus = dateStr.split("\\.")[0]; // Remove the dot and anything that comes after
		date_before_plus += "+00:00"; // Add "+00:00"
		this.createdAt = date_before_plus;
		this.status =  json.optString("status");
		statusType = GBOrderStatusType.getTypeFromValue(status);
		this.acceptTerms = json.optBoolean("accept_terms");
		this.readyToPay  = json.optBoolean("ready_to_pay");
		this.subtotal   = json.optDouble("subtotal");
		this.taxRate    = json.optDouble("tax_rate");
		this.total      = json.optDouble("total");
		this.promoCode  = json.optString("promo_code");
		this.bagId      = json.optString("bag_id");
		this.userId     = json.optString("user_id");
		this.origin		= json.optString("origin");
		this.discount     = json.optDouble("discount");
		this.taxAmount      = json.optDouble("tax_amount");

		JSONObject jsonBillingAddress = json.optJSONObject("billing_address");
		// An empty address object is skipped, so the address stays null rather than an empty
		// instance.
		if (jsonBillingAddress!=null && jsonBillingAddress.length()>0) {
			this.billingAddress = new GBCustomerAddress(jsonBillingAddress);
		}
		this.billingAddressId = json.optString("billing_address_id");
		JSONObject shippingAddr = json.optJSONObject("shipping_address");
		if (shippingAddr!=null && shippingAddr.length()>0) {
			this.shippingAddress = new GBCustomerAddress(shippingAddr);
		}
		this.shippingAddressId = json.optString("shipping_address_id");

		if (json.optJSONObject("shipping_method") != null)
			this.shippingMethod = new GBOrderShippingMethod(json.optJSONObject("shipping_method"));

		// Always built, even when the key is missing, in which case GBCheckoutPricingDetails
		// receives null.
		this.pricingDetails = new GBCheckoutPricingDetails(json.optJSONObject("pricing_details"));

		this.invoiceUrl = json.optString("invoice_url");
		this.orderNumber = json.optString("order_num");
		this.email = json.optString("email");
		this.trackingUrl = json.optString("shipping_tracking_url");
		this.phone = json.optString("phone");
		this.vatNumber = json.optString("vat_number");

		this.items = new ArrayList<>();
		JSONArray jsonItems = json.optJSONArray("items");
		if (jsonItems!=null) {
			for (int i=0 ; i<jsonItems.length() ; i++) {
				// An entry that is not an object reaches GBVariantOrder as null.
				items.add(new GBVariantOrder(jsonItems.optJSONObject(i)));
			}
		}

		this.availableShippingMethods = new ArrayList<>();
		JSONArray jsonAvailShippingMethods = json.optJSONArray("available_shipping_methods");
		if (jsonAvailShippingMethods!=null) {
			for (int i=0 ; i < jsonAvailShippingMethods.length() ; i++) {
				GBShippingMethod method = new GBShippingMethod(jsonAvailShippingMethods.optJSONObject(i));
				availableShippingMethods.add(method);
				// The id match ignores case; when several methods match, the last one's name wins,
				// and with no match shippingMethodName stays null.
				if (Utils.isStringValid(getShippingMethodId()) && method.id.equalsIgnoreCase(getShippingMethodId())) {
					this.shippingMethodName = method.name;
				}
			}
		}
		listShippingMethodIDS = getListShippingMethodsIds();

		this.availablePaymentMethods = new GBPaymentServicesInfo(json.optJSONObject("available_payment_methods"));

		this.shippingCost = json.optDouble("shipping_cost");

		// Always non-null after JSON parsing; its url is null when "mercado_infos" is absent.
		this.mercadoPagoOrderInfos = new GBMercadoPagoOrderInfos(json.optJSONObject("mercado_infos"));

		JSONArray infosTransaction = json.optJSONArray("transactions");
		// Only the first transaction is kept; an absent or empty array leaves transactionOrderInfo
		// null.
		if (infosTransaction != null && infosTransaction.length() > 0) {
			this.transactionOrderInfo = new GBTransactionOrderInfo(infosTransaction.optJSONObject(0));
		}

		this.company  = json.optString("company");
		this.customerNote = json.optString("customer_note");

		this.availableShippingTypes = new ArrayList<>();
		JSONArray jsonAvailShippingTypes = json.optJSONArray("available_shipping_types");
		if (jsonAvailShippingTypes != null) {
			for (int i=0 ; i < jsonAvailShippingTypes.length() ; i++) {
				String key = jsonAvailShippingTypes.optString(i);
				// Blank entries are dropped. Keys are upper-cased with the root locale.
				if (Utils.isStringValid(key))
					availableShippingTypes.add(key.toUpperCase(Locale.ROOT));
			}
		}
		// Each key is mapped through ShippingType.getType, then the list is sorted with
		// ShippingTypeComparator rather than kept in server order.
		listShippingTypes = getListShippingTypes();
		Collections.sort(listShippingTypes, new GBShippingMethod.ShippingType.ShippingTypeComparator());

		this.firstName = json.optString("first_name");
		this.lastName = json.optString("last_name");

		this.hasReceipt = json.optBoolean("has_receipt");

		this.toUpdateOnServer = false;

		// Passing this hands the stats the fully parsed order, and also resets the checkout path
		// to REGULAR.
		setStatsOrder(this);
	}

	/**
	 * Returns an empty list, not null, when there are no methods; ids keep the order of
	 * availableShippingMethods.
	 */
	private ArrayList getListShippingMethodsIds () {
		ArrayList listeIds = new ArrayList();
		if (availableShippingMethods!=null) {
			for (GBShippingMethod method : availableShippingMethods) {
				listeIds.add(method.id);
			}
		}
		return listeIds;
	}

	/**
	 * One type per key, in the order of availableShippingTypes; the caller sorts the result.
	 */
	private ArrayList getListShippingTypes () {
		ArrayList shippingType = new ArrayList();
		if (availableShippingTypes != null) {
			for (String key : availableShippingTypes) {
				shippingType.add(GBShippingMethod.ShippingType.getType(key));
			}
		}
		return shippingType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public GBPaymentServicesInfo getAvailablePaymentMethods() {
		return availablePaymentMethods;
	}

	public List<GBShippingMethod> getAvailableShippingMethods() {
		return availableShippingMethods;
	}

	public String getBagId() {
		return bagId;
	}

	public GBCustomerAddress getBillingAddress() {
		return billingAddress;
	}

	public String getBillingAddressId() {
		return billingAddressId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * key and availableShippingMethods must be non-null. The first method whose id matches key
	 * ignoring case supplies its own deliverySlots list; with no match a new empty list is
	 * returned.
	 */
	public List<GBDeliverySlots> getDeliverySlotsForShippingMethod (String key) {
		List<GBDeliverySlots> listSlots = new ArrayList<GBDeliverySlots>();

		if (availableShippingMethods.isEmpty())
			return listSlots;

		for (GBShippingMethod method : availableShippingMethods) {
			if (key.equalsIgnoreCase(method.id)) {
				listSlots = method.deliverySlots;
				break;
			}
		}
		return listSlots;
	}

	public double getDiscount() {
		return discount;
	}

	public String getEmail() {
		return email;
	}

	public String getInvoiceUrl() {
		return invoiceUrl;
	}

	public List<GBVariantOrder> getItems() {
		return items;
	}

	public ArrayList<String> getListShippingMethodIDS() {
		return listShippingMethodIDS;
	}

	public GBMercadoPagoOrderInfos getMercadoPagoOrderInfos() {
		return mercadoPagoOrderInfos;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getOrigin() {
		return origin;
	}

	public GBCheckoutPricingDetails getPricingDetails() {
		return pricingDetails;
	}

	/**
	 * The total charged through Stripe, from the pricing details; 0.0 without them.
	 */
	public double getStripeTotalAmount() {
		return pricingDetails != null ? pricingDetails.stripeTotal : 0.0;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public GBCustomerAddress getShippingAddress() {
		return shippingAddress;
	}

	public String getShippingAddressId() {
		return shippingAddressId;
	}

	/**
	 * A positive stored cost wins; otherwise pricingDetails.shipping.total is used. A missing
	 * "shipping_cost" yields NaN, and NaN > 0.0 is false, so that case also falls through to the
	 * pricing details, and then to 0.0.
	 */
	public double getShippingCost() {
		if (shippingCost > 0.0) {
			return shippingCost;
		} else if (pricingDetails != null && pricingDetails.shipping != null) {
			return pricingDetails.shipping.total;
		} else return 0.0;

	}

	/**
	 * An empty string, not null, when no shipping method is set, so callers can test it without a
	 * null check.
	 */
	public String getShippingMethodId() {
		return shippingMethod!=null ? shippingMethod.getId() : "";
	}

	public String getShippingMethodName() {
		return shippingMethodName;
	}

	/**
	 * Returns null when availableShippingMethods is empty, but a new and possibly empty list
	 * otherwise; the list itself must be non-null.
	 */
	public List<GBShippingMethod> getShippingMethodsWithShippingType (GBShippingMethod.ShippingType shiptype) {
		List<GBShippingMethod> listMethods = null;

		if (availableShippingMethods.isEmpty())
			return listMethods;

		listMethods = new ArrayList<>();
		for (GBShippingMethod method : availableShippingMethods) {
			if (method.getShippingType() == shiptype) {
				listMethods.add(method);
			}
		}
		return listMethods;
	}

	/**
	 * The id comparison here is case-sensitive, unlike isShippingMethodValid, so "AB" against "ab"
	 * gives UNKNOWN here yet counts as valid there.
	 */
	public GBShippingMethod.ShippingType getShippingType() {
		if (availableShippingMethods != null && Utils.isStringNonNull(getShippingMethodId())) {
			for (GBShippingMethod method : availableShippingMethods) {
				if (method.id.contentEquals(this.getShippingMethodId())) {
					return method.getShippingType();
				}
			}
		}
		return GBShippingMethod.ShippingType.UNKNOWN;
	}

	public StatsManager.CheckoutPath getStatsCheckoutPath() {
		return statsCheckoutPath;
	}

	public StatsManager.OrderStatsInfos getStatsOrder() {
		return statsOrder;
	}

	public StatsManager.PaymentMethod getStatsPaymentMethod() {
		return statsPaymentMethod;
	}

	/**
	 * After a parcel restore statusType is null, so the first call derives it from the parcelled
	 * status string.
	 */
	public GBOrderStatusType getStatusType() {
		if (statusType == null) {
			statusType = GBOrderStatusType.getTypeFromValue(status);
		}
		return statusType;
	}

	public double getSubtotal() {
		return subtotal;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public double getTaxRate() {
		return taxRate;
	}

	public double getTotal() {
		return total;
	}

	public String getTrackingUrl() {
		return trackingUrl;
	}

	public GBTransactionOrderInfo getTransactionOrderInfo() {
		return transactionOrderInfo;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * True only when the payment info exists and lists at least one service; getServices must not
	 * return null.
	 */
	public boolean hasPaymentMethods() {
		return availablePaymentMethods != null && availablePaymentMethods.getServices().size()>0;
	}

	public boolean hasShippingMethodSelected() {
		// A set id is not enough: it must also match one of the available methods, ignoring case.
		return Utils.isStringValid(getShippingMethodId()) && isShippingMethodValid(getShippingMethodId());
	}

	public boolean hasShippingMethods() {
		return availableShippingMethods != null && availableShippingMethods.size() > 0;
	}

	public boolean hasShippingMethodsWithShippingType(GBShippingMethod.ShippingType shiptype){

		boolean hasMatchingMethod = false;
		if (!hasShippingMethods()) {
			return hasMatchingMethod;
		}

		for (GBShippingMethod method : availableShippingMethods) {
			if (method.getShippingType() == shiptype) {
				hasMatchingMethod = true;
				break;
			}
		}

		return hasMatchingMethod;
	}

	public boolean hasShippingTypes() {
		return availableShippingTypes != null && !availableShippingTypes.isEmpty();
	}

	public boolean isAcceptTerms() {
		return acceptTerms;
	}

	public boolean isReadyToPay() {
		return readyToPay;
	}

	public boolean isSelectedShippingMethodValid () {
		boolean isValid = false;

		if (hasShippingMethods() && hasShippingMethodSelected()) {
			isValid = true;
		}

		return isValid;
	}

	/**
	 * False for a key that Utils.isStringValid rejects or when no methods are available; otherwise
	 * true on the first id equal to key ignoring case.
	 */
	public boolean isShippingMethodValid (String key) {
		boolean isValid = false;

		if (hasShippingMethods()) {
			if (Utils.isStringValid(key)) {
				for (GBShippingMethod method : availableShippingMethods) {
					if (key.equalsIgnoreCase(method.id)) {
						isValid = true;
						break;
					}
				}
			}
		}

		return isValid;
	}

	public GBOrder setStatsCheckoutPath(StatsManager.CheckoutPath statsCheckoutPath) {
		this.statsCheckoutPath = statsCheckoutPath;
		return this;
	}

	/**
	 * Rebuilds the stats from the given order and puts the checkout path back to REGULAR,
	 * overwriting any path set earlier through setStatsCheckoutPath.
	 */
	public GBOrder setStatsOrder(GBOrder order) {
		this.statsOrder = new StatsManager.OrderStatsInfos(order);

		this.setStatsCheckoutPath(StatsManager.CheckoutPath.REGULAR);
		return this;
	}

	public GBOrder setStatsPaymentMethod(StatsManager.PaymentMethod paymentMethod) {
		this.statsPaymentMethod = paymentMethod;
		return this;
	}

	/**
	 * Write order must mirror the parcel constructor field for field; email, phone, payment
	 * methods, derived lists and stats are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.orderNumber);
		dest.writeString(this.createdAt);
		dest.writeString(this.status);
		dest.writeDouble(this.total);
		dest.writeTypedList(this.items);
		dest.writeParcelable(this.billingAddress, flags);
		dest.writeParcelable(this.shippingAddress, flags);
		dest.writeDouble(this.shippingCost);
		dest.writeDouble(this.subtotal);
		dest.writeTypedList(this.availableShippingMethods);
		dest.writeString(this.shippingMethodName);
		dest.writeParcelable(this.shippingMethod, flags);
		dest.writeString(this.invoiceUrl);
		dest.writeParcelable(this.pricingDetails, flags);
		dest.writeString(this.trackingUrl);
		dest.writeDouble(this.discount);
		dest.writeParcelable(this.mercadoPagoOrderInfos, flags);
		dest.writeParcelable(this.transactionOrderInfo, flags);
		dest.writeString(this.company);
		dest.writeString(this.customerNote);
		dest.writeStringList(this.availableShippingTypes);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeInt(this.hasReceipt ? 1 : 0);
		dest.writeString(this.itemJsonString);
	}


}
