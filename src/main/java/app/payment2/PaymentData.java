/*
 * Carries one cash payment between screens and to the backend, built either from an order or from
 * a cash-register receipt. The order constructor takes the total straight from the order and adds
 * no positions. The receipt constructor builds one PaymentPosition per article and sums the total
 * from the articles. Setters track the paid, card and change amounts, toJson produces the request
 * body, and the object travels in a Bundle as a Parcelable, with nested PaymentPosition and
 * PaymentArticle objects parcelled the same way. In all three classes the parcel write and read
 * order must stay identical.
 */
package app.payment2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.cashregister3.CashRegisterReceipt;
import app.log.AppLog;
import app.util.CurrencyUtils;
import cashregister.article.ArticleData;
import order.Order2;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentData implements Parcelable {
	/**
	 * Recreates instances on the receiving side of a Parcel through the protected Parcel
	 * constructor.
	 */
	public final static Creator<PaymentData> CREATOR = new Creator<PaymentData>() {
		@Override
		public PaymentData createFromParcel(Parcel in) {
			return new PaymentData(in);
		}

		@Override
		public PaymentData[] newArray(int size) {
			return new PaymentData[size];
		}
	};

	private final int type;
	/**
	 * paymentType starts empty and is compared with isPaymentType; transactionData holds card data
	 * as JSON text and stays empty when none was set.
	 */
	private String paymentType, transactionData, note;
	private final long orderId, customerId;
	private double total, paidAmount, cardAmount, extraPaidAmount, change;
	private final String title, subtitle;
	private final ArrayList<PaymentPosition> positions;

	/**
	 * Order-based payments keep customerId at 0 and send no positions; the subtitle shows the
	 * order number and the grouped gross total.
	 */
	public PaymentData(Context appContext, Order2 order) {
		type = SOURCE_TYPE_ORDER;
		paymentType = "";
		orderId = order.getOrderId();
		customerId = 0L;
		total = order.getTotalGross();
		positions = new ArrayList<>();
		paidAmount = 0.0;
		cardAmount = 0.0;
		extraPaidAmount = 0.0;
		change = 0.0;
		transactionData = "";

		title = appContext.getString(R.string.invoice);
		subtitle = appContext.getString(R.string.cash_register_order_subtitle, order.getOrderNumber(), CurrencyUtils.formatGrouped(order.getTotalGross(), true));
		note = "";
	}

	public PaymentData(Context appContext, boolean forGross, CashRegisterReceipt receipt) {
		type = SOURCE_TYPE_RECEIPT;
		paymentType = "";
		orderId = 0L;
		customerId = receipt.getCustomerId();
		total = 0.0;
		positions = new ArrayList<>();
		paidAmount = 0.0;
		cardAmount = 0.0;
		extraPaidAmount = 0.0;
		change = 0.0;
		transactionData = "";

		// A receipt without a customer is titled as a cash-register receipt, otherwise as an
		// invoice; isCashRegisterReceipt applies the same test.
		title = appContext.getString(customerId == 0L ? R.string.cash_register_receipt : R.string.invoice);
		subtitle = "";
		note = "";

		for (ArticleData article : receipt.getArticles()) {
			positions.add(new PaymentPosition(forGross, article));
			// Each article adds its total price plus its (negative) discount amount, so 10.00 with
			// a 2.00 discount adds 8.00, both on the forGross basis.
			total += (article.getTotalPrice(forGross) + article.getDiscountAmount(forGross));
		}
	}

	/**
	 * Copies each Bundle entry into a JSON object through JSONObject.wrap and stores the resulting
	 * text. An entry that fails is logged and skipped while the rest are kept, and a later call
	 * replaces the earlier data.
	 */
	public void setTransactionData(Bundle card) {
		JSONObject jTransaction = new JSONObject();
		for (String jKey : card.keySet()) {
			try {
				jTransaction.put(jKey, JSONObject.wrap(card.get(jKey)));
			} catch (JSONException e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("PaymentData", "setTransactionCode()", e);
				}
			}
		}
		transactionData = jTransaction.toString();
	}

	public JSONObject toJson() throws JSONException {
		final JSONObject json = new JSONObject();
		json.put("paymentType", paymentType);

		// Only receipt payments send customerId (when above 0) and the positions; an order payment
		// sends just paymentType plus any card data.
		if (type == SOURCE_TYPE_RECEIPT) {
			if (customerId > 0L) {
				json.put("customerId", customerId);
			}

			final JSONArray positionArray = new JSONArray();
			for (PaymentPosition position : positions) {
				positionArray.put(position.toJson());
			}
			json.put("positions", positionArray);
		}

		if (!transactionData.isEmpty()) {
			// The stored text is parsed back into an object, so it nests as JSON rather than as a
			// string.
			json.put("sumupData", new JSONObject(transactionData));
		}
		return json;
	}

	public Bundle toBundle() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("paymentData", this);
		return bundle;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(paymentType);
		dest.writeLong(orderId);
		dest.writeLong(customerId);
		dest.writeTypedList(positions);
		dest.writeDouble(total);
		dest.writeDouble(paidAmount);
		dest.writeDouble(cardAmount);
		dest.writeDouble(extraPaidAmount);
		dest.writeDouble(change);
		dest.writeString(transactionData);
		dest.writeString(title);
		dest.writeString(subtitle);
		dest.writeString(note);
	}

	public void setPaidAmount(double paidAmount) {
		this.paidAmount = paidAmount;
		// Change is derived from the new amount. Zero or less gives its absolute value, so -3.00
		// gives 3.00; above the total gives the excess, so 10.00 paid on 8.00 gives 2.00; anything
		// else gives 0.
		if (paidAmount <= 0.0) {
			change = Math.abs(paidAmount);
		} else if (paidAmount > total) {
			change = paidAmount - total;
		} else {
			change = 0.0;
		}
	}

	public double getChange() {
		return change;
	}

	public double getPaidAmount() {
		return paidAmount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public int getType() {
		return type;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public double getTotal() {
		return total;
	}

	public String getFormattedTotal() {
		return CurrencyUtils.formatGrouped(total, true);
	}

	public boolean isPaid() {
		// Card, cash and extra amounts together must reach the total, so 5.00 card plus 15.00 cash
		// pays 20.00; with nothing entered, a total of zero or less already counts as paid.
		return (cardAmount + paidAmount + extraPaidAmount) >= total;
	}

	public boolean isPaymentType(String paymentType) {
		return this.paymentType.equals(paymentType);
	}

	public boolean isCashRegisterReceipt() {
		// Order payments are never cash-register receipts; a receipt payment counts as one only
		// when it has no customer.
		return type != SOURCE_TYPE_ORDER && customerId == 0L;
	}

	public void setCardAmount(double cardAmount) {
		this.cardAmount = cardAmount;
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them, rebuilding positions through
	 * PaymentPosition.CREATOR.
	 */
	protected PaymentData(Parcel in) {
		type = in.readInt();
		paymentType = in.readString();
		orderId = in.readLong();
		customerId = in.readLong();
		positions = in.createTypedArrayList(PaymentPosition.CREATOR);
		total = in.readDouble();
		paidAmount = in.readDouble();
		cardAmount = in.readDouble();
		extraPaidAmount = in.readDouble();
		change = in.readDouble();
		transactionData = in.readString();
		title = in.readString();
		subtitle = in.readString();
		note = in.readString();
	}

	//----------------------------------------------------------------------------------------------
	public static class PaymentArticle implements Parcelable {
		public final static Creator<PaymentArticle> CREATOR = new Creator<PaymentArticle>() {
			@Override
			public PaymentArticle createFromParcel(Parcel in) {
				return new PaymentArticle(in);
			}

			@Override
			public PaymentArticle[] newArray(int size) {
				return new PaymentArticle[size];
			}
		};

		/**
		 * Article reference sent as a position's metaData; every value is fixed at construction.
		 */
		private final long id;
		private final String number, type;
		private final double purchasePrice;
		private final String calculationBase;

		public PaymentArticle(long id, String number, String type, double purchasePrice, String calculationBase) {
			this.id = id;
			this.number = number;
			this.type = type;
			this.purchasePrice = purchasePrice;
			this.calculationBase = calculationBase;
		}

		public JSONObject toJson() throws JSONException {
			return new JSONObject()
					.put("id", id)
					.put("number", number)
					.put("type", type)
					.put("purchasePrice", purchasePrice)
					.put("calculationBase", calculationBase);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written in the same order the Parcel constructor reads: id, number, type, price,
			// base.
			dest.writeLong(id);
			dest.writeString(number);
			dest.writeString(type);
			dest.writeDouble(purchasePrice);
			dest.writeString(calculationBase);
		}

		protected PaymentArticle(Parcel in) {
			id = in.readLong();
			number = in.readString();
			type = in.readString();
			purchasePrice = in.readDouble();
			calculationBase = in.readString();
		}
	}

	//----------------------------------------------------------------------------------------------
	public static class PaymentPosition implements Parcelable {
		public final static Creator<PaymentPosition> CREATOR = new Creator<PaymentPosition>() {
			@Override
			public PaymentPosition createFromParcel(Parcel in) {
				return new PaymentPosition(in);
			}

			@Override
			public PaymentPosition[] newArray(int size) {
				return new PaymentPosition[size];
			}
		};

		private final double amount, discountPercent, priceGross, priceNet, totalNetAd, totalGrossAd, vatPercent, weight;
		private final String description, title, unit;
		private final boolean showDescription;
		private final PaymentArticle metaData;

		public PaymentPosition(boolean forGross, ArticleData article) {
			amount = article.getQuantity();
			description = article.getDescription();
			discountPercent = article.getDiscount();
			// The metaData price follows forGross, while priceGross and priceNet take the recorded
			// price on both bases whatever forGross is; the type and calculation base are always
			// article and gross.
			metaData = new PaymentArticle(article.getArticleId(), article.getNumber(), "article", article.getPriceFor(forGross), "gross");
			priceGross = article.getRecordedPriceFor(true);
			priceNet = article.getRecordedPriceFor(false);
			showDescription = true;
			title = article.getTitle();
			totalNetAd = totalGrossAd = 1.0;
			unit = article.getUnit();
			vatPercent = article.getVatPercent();
			weight = article.getWeight();
		}

		public JSONObject toJson() throws JSONException {
			return new JSONObject()
					.put("amount", amount)
					.put("description", description)
					.put("discountPercent", discountPercent)
					.put("metaData", metaData.toJson())
					.put("priceGross", priceGross)
					.put("priceNet", priceNet)
					.put("showDescription", showDescription)
					.put("title", title)
					.put("totalGrossAd", totalGrossAd)
					.put("totalNetAd", totalNetAd)
					.put("unit", unit)
					.put("vatPercent", vatPercent)
					.put("weight", weight);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeDouble(amount);
			dest.writeString(description);
			dest.writeDouble(discountPercent);
			// metaData is written as a nested Parcelable and read back with PaymentArticle's class
			// loader; showDescription travels as a byte, 1 for true.
			dest.writeParcelable(metaData, flags);
			dest.writeDouble(priceGross);
			dest.writeDouble(priceNet);
			dest.writeByte((byte) (showDescription ? 1 : 0));
			dest.writeString(title);
			dest.writeDouble(totalGrossAd);
			dest.writeDouble(totalNetAd);
			dest.writeString(unit);
			dest.writeDouble(vatPercent);
			dest.writeDouble(weight);
		}

		protected PaymentPosition(Parcel in) {
			amount = in.readDouble();
			description = in.readString();
			discountPercent = in.readDouble();
			metaData = in.readParcelable(PaymentArticle.class.getClassLoader());
			priceGross = in.readDouble();
			priceNet = in.readDouble();
			showDescription = (in.readByte() != 0);
			title = in.readString();
			totalGrossAd = in.readDouble();
			totalNetAd = in.readDouble();
			unit = in.readString();
			vatPercent = in.readDouble();
			weight = in.readDouble();
		}
	}

	//----------------------------------------------------------------------------------------------
	public final static int SOURCE_TYPE_RECEIPT = 0x001;
	/**
	 * Values of type: processPayment routes by them, toJson adds the customer and positions only
	 * for the receipt type, and isCashRegisterReceipt excludes the order type.
	 */
	public final static int SOURCE_TYPE_ORDER = 0x003;
}
