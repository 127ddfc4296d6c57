/*
 * Builds a model of the account's current subscription from a server JSON response. The
 * constructor reads the "data" object, parses the nested quotas into Limitations and the
 * per-resource usage entries into a list of Detail objects, then looks the plan key up in a
 * ProviderRegistry to fill the sort priority, SKU id, period and premium flag. The end date is
 * assigned last because it depends on isTrial(), which reads the plan field assigned first.
 * Callers read the result through getters, findDetail and the plan-key checks.
 */
package app.plans;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.provider2.ProviderRegistry;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;
import app.util.NumberUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionModel
{
	private final String plan;

	@SuppressWarnings("unused")
	private final String title;

	private final long begin, end;
	private final boolean cancelled, expired, demo;
	private final Limitations limitations;
	private final ArrayList<Detail> details;

	@SuppressWarnings( "unused" )
	private final int priority;

	@SuppressWarnings( "unused" )
	private final String skuId, period;

	@SuppressWarnings( "unused" )
	private final boolean premium, hasSku;

	/**
	 * The source object must not be null. Every ProviderRegistry-derived field falls back to a
	 * neutral value when the plan key has no entry: priority -1, empty skuId and period, premium
	 * false. A "trial" plan whose end timestamp is 0 gets begin plus 14 days. The factor 14 * 24 *
	 * 60 * 60 * 1000 is 1,209,600,000 ms, which still fits in an int before it is added to the
	 * long begin.
	 */
	public SubscriptionModel(JSONObject source)
	{
		JsonWrapper data = new JsonWrapper( source.optJSONObject( "data" ) );

		plan = data.getString( "type" );
		title = data.getString( "title" );
		begin = data.getTimestamp( "begin" );
		long endDate = data.getTimestamp( "end" );
		cancelled = data.getBoolean( "isCancelled" );
		// The fallback runs only when "isExpired" is missing. It uses the raw end timestamp before
		// the trial default is applied, so an end of 0 never counts as expired, even for a trial.
		// For example, an end one second in the past gives true.
		expired = data.optBoolean( "isExpired", endDate > 0 && endDate < System.currentTimeMillis() );
		demo = data.getBoolean( "isDemo" );
		limitations = new Limitations( data.getJsonObject( "limitations" ) );
		details = Detail.parseList( data.getJsonArray( "details" ) );

		PlanSku support = new ProviderRegistry().findByKey( plan );

		priority = support != null ? support.getSort() : -1;
		skuId = support != null ? support.getSkuId() : "";
		period = support != null ? support.getVariant() : "";
		premium = support != null && support.isAvailable();
		// Because skuId is "" when the registry has no entry, hasSku is false in that case.
		hasSku = !skuId.isEmpty();

		// trial subscriptions without end date last 14 days from begin ...
		end = isTrial() && endDate == 0 ? this.begin + (14 * 24 * 60 * 60 * 1000) : endDate;
	}

	/**
	 * Quotas of the current plan, parsed from the "limitations" object. The class is Parcelable so
	 * Android components can pass it along, and it is extended by
	 * SubscriptionType.LimitationsOverride.
	 */
	public static class Limitations implements Parcelable
	{
		protected final int salesBorder, invoiceCount;
		protected final double storageSpace;

		protected final boolean multiUserBookable, cashRegisterBookable, documentScansBookable, shopConnectionBookable, shippingConnectionBookable;

		public Limitations(JSONObject source)
		{
			JsonWrapper data = new JsonWrapper( source );

			salesBorder = data.getInt( "salesBorder" );
			invoiceCount = data.getInt( "invoiceCount" );
			storageSpace = data.getDouble( "storageSpace" );
			multiUserBookable = data.getBoolean( "multiUserBookable" );
			cashRegisterBookable = data.getBoolean( "cashRegisterBookable" );
			documentScansBookable = data.getBoolean( "documentScansBookable" );
			shopConnectionBookable = data.getBoolean( "shopConnectionBookable" );
			shippingConnectionBookable = data.getBoolean( "shippingConnectionBookable" );
		}

		@NonNull
		@Override
		public String toString()
		{
			return String.format( Locale.getDefault(),
					"Limit{salesBorder: %d, invoiceCount: %d, storageSpace: %f, multiUserBookable: %b, cashRegisterBookable: %b, documentScansBookable: %b, shopConnectionBookable: %b, shippingConnectionBookable: %b}",
					salesBorder,
					invoiceCount,
					storageSpace,
					multiUserBookable,
					cashRegisterBookable,
					documentScansBookable,
					shopConnectionBookable,
					shippingConnectionBookable );
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// The order of the writes here must match the reads in the Parcel constructor exactly.
			// Each boolean is stored as a single byte, 1 or 0.
			dest.writeInt( this.salesBorder );
			dest.writeInt( this.invoiceCount );
			dest.writeDouble( this.storageSpace );
			dest.writeByte( (byte)(this.multiUserBookable ? 1 : 0) );
			dest.writeByte( (byte)(this.cashRegisterBookable ? 1 : 0) );
			dest.writeByte( (byte)(this.documentScansBookable ? 1 : 0) );
			dest.writeByte( (byte)(this.shopConnectionBookable ? 1 : 0) );
			dest.writeByte( (byte)(this.shippingConnectionBookable ? 1 : 0) );
		}

		/**
		 * Reads the fields in the same sequence that writeToParcel wrote them; any nonzero byte
		 * reads back as true.
		 */
		protected Limitations(Parcel in)
		{
			this.salesBorder = in.readInt();
			this.invoiceCount = in.readInt();
			this.storageSpace = in.readDouble();
			this.multiUserBookable = in.readByte() != 0;
			this.cashRegisterBookable = in.readByte() != 0;
			this.documentScansBookable = in.readByte() != 0;
			this.shopConnectionBookable = in.readByte() != 0;
			this.shippingConnectionBookable = in.readByte() != 0;
		}

		/**
		 * Android uses this static CREATOR to rebuild instances, and arrays of them, from a
		 * Parcel.
		 */
		public static final Creator<Limitations> CREATOR = new Creator<Limitations>()
		{
			@Override
			public Limitations createFromParcel(Parcel source)
			{
				return new Limitations( source );
			}

			@Override
			public Limitations[] newArray(int size)
			{
				return new Limitations[size];
			}
		};

		/**
		 * Field-by-field copy, used by the LimitationsOverride copy constructor.
		 */
		public Limitations(Limitations source)
		{
			this.salesBorder = source.salesBorder;
			this.invoiceCount = source.invoiceCount;
			this.storageSpace = source.storageSpace;
			this.multiUserBookable = source.multiUserBookable;
			this.cashRegisterBookable = source.cashRegisterBookable;
			this.documentScansBookable = source.documentScansBookable;
			this.shopConnectionBookable = source.shopConnectionBookable;
			this.shippingConnectionBookable = source.shippingConnectionBookable;
		}
	}

    /**
     * One entry of the "details" array: the used amount against the limit for a named resource,
     * plus flags for display and for whether the limit is reached.
     */
    public static class Detail
	{
		private final boolean display, limitReached;
		private final double limit, used;
		private final String name, type, title;

		public Detail(JSONObject json)
		{
			JsonWrapper source = new JsonWrapper( json );

			this.name = source.getString( "name" );
			this.type = source.getString( "type" );
			this.title = source.getString( "title" );
			this.limit = source.getDouble( "limit" );
			this.used = source.getDouble( "used" );
			this.limitReached = source.getBoolean( "limitReached" );
			this.display = source.getBoolean( "display" );
		}

		/**
		 * Returns "" whenever the limit is 0. Otherwise the resource type picks the string
		 * resource and the number formatting. For example, type "invoices" with used 12 and limit
		 * 50 formats both with 0 decimals. Sales amounts go through CurrencyUtils, and storage
		 * passes -4 for the used value but 0 for the limit. Any unknown type falls through to the
		 * quantity text. Switching on a null type throws NullPointerException.
		 */
		public String getLimitText(Context context)
		{
			String value;

			if( limit != 0 ) {
				switch( type ) {
					case "invoices":
						value = context.getString( R.string.subscription_limit_invoices,
								NumberUtils.formatDecimal( used, 0 ),
								NumberUtils.formatDecimal( limit, 0 ) );
						break;

					case "sales":
						value = context.getString( R.string.subscription_limit_sales,
								CurrencyUtils.formatNumber( used, true, true ),
								CurrencyUtils.formatNumber( limit, true, true ) );
						break;

					case "storageSpace":
						value = context.getString( R.string.subscription_limit_storage_space,
								NumberUtils.formatDecimal( used, -4 ),
								NumberUtils.formatDecimal( limit, 0 ) );
						break;

					case "quantity":
					default:
						value = context.getString( R.string.subscription_limit_quantity,
								NumberUtils.formatDecimal( used, 0 ),
								NumberUtils.formatDecimal( limit, 0 ) );
						break;
				}
			} else {
				value = "";
			}

			return value;
		}

		/**
		 * Entries that are not JSON objects, such as nulls or plain numbers, are skipped silently,
		 * so the list can be shorter than the array. The source array must not be null.
		 */
		public static ArrayList<Detail> parseList(JSONArray source)
		{
			ArrayList<Detail> details = new ArrayList<>();

			for( int idx = 0; idx < source.length(); idx++ ) {
				JSONObject def = source.optJSONObject( idx );

				if( def != null ) {
					details.add( new Detail( def ) );
				}
			}

			return details;
		}

		@NonNull
		@Override
		public String toString()
		{
			return String.format( Locale.getDefault(),
					"Detail{name: %s, type: %s, title: '%s', display: %b, limit: %f, used: %f, limitReached: %b}",
					name,
					type,
					title,
					display,
					limit,
					used,
					limitReached );
		}

		public boolean isDisplayed()
		{
			return display;
		}

		public double getLimit()
		{
			return limit;
		}

		public String getName()
		{
			return name;
		}

		public String getTitle() {
			return title;
		}

		public boolean isLimitReached()
		{
			return limitReached;
		}
	}

	/**
	 * Matches on each detail's name field, not its type. The loop does not break, so when names
	 * repeat, the last match wins. Returns null when nothing matches.
	 */
	public Detail findDetail(String type)
	{
		Detail detail = null;

		for( Detail def : details ) {
			if( def.getName().equals( type ) ) {
				detail = def;
			}
		}

		return detail;
	}

    @Override
    public String toString()
    {
        // Both timestamps are rendered through DateTimeUtils.toIso, including the computed trial
        // end.
        return String.format( "SubscriptionModel{plan=%s, skuId=%s, title='%s', begin=%s, end=%s, isCancelled=%b, isExpired=%b, limitations=%s, details=%s}",
                plan,
                skuId,
                title,
                DateTimeUtils.toIso( begin ),
                DateTimeUtils.toIso( end ),
                cancelled,
                expired,
                limitations.toString(),
                details.toString() );
    }

	@SuppressWarnings("unused")
	public long getBegin()
	{
		return begin;
	}

	public ArrayList<Detail> getDetails()
	{
		return details;
	}

	public long getEnd()
	{
		return end;
	}

	public String getPeriod()
	{
		return period;
	}

	public String getPlan()
	{
		return plan;
	}

	public String getSkuId()
	{
		return skuId;
	}

	@SuppressWarnings("unused")
	public String getTitle()
	{
		return title;
	}

	public boolean isPremium()
	{
		return premium;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	public boolean isDemo()
	{
		return demo;
	}

	public boolean isExpired()
	{
		return expired;
	}

	public boolean hasSku()
	{
		return hasSku;
	}

	/**
	 * True only for these four exact plan keys. This check is independent of the premium flag,
	 * which comes from the registry's availability.
	 */
	public boolean isPremiumPlan()
	{
		return isPlan( "premium" )
				|| isPlan( "freemium" )
				|| isPlan( "premium_app" )
				|| isPlan( "premium_christmas_discount" );
	}

	/**
	 * Exact, case-sensitive comparison against the plan key read from "type".
	 */
	public boolean isPlan(String reference)
	{
		return plan.equals( reference );
	}
	/**
	 * Also used by the constructor to decide whether the 14-day default end applies.
	 */
	public boolean isTrial()
	{
		return isPlan( "trial" );
	}
}
