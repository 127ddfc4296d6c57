/*
 * Models one purchasable subscription offer by merging four sources: the server JSON for the plan,
 * the ProviderRegistry entry keyed by its name, the Play Billing SkuDetails matched by SKU id, and
 * marketing texts from a PlanCatalog. The main constructor parses the JSON first, then lets the
 * store price and currency replace the JSON-derived values, then lets catalog texts replace the
 * JSON title and description. Instances travel between components as Parcelables, with Feature and
 * LimitationsOverride nested inside, and fromBundle/addToBundle store them under the
 * "subscriptionType" key. disabled is the only field that can change after construction.
 */
package app.plans;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.log.AppLog;
import app.provider2.ProviderRegistry;
import app.plans.SubscriptionModel.Limitations;
import app.util.JsonWrapper;

import com.android.billingclient.api.SkuDetails;
import com.renrarex.online.core.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionType implements Parcelable
{
	private final int id, sort;

	@SuppressWarnings("unused")
	private final String type;

	/**
	 * currencySymbol holds either the euro sign or a store currency code such as a three-letter
	 * ISO code.
	 */
	private final String name, title, description, contingentText, currencySymbol;
	/**
	 * Price per duration as read from the JSON prices array, in whole currency units. The store
	 * price never overwrites it.
	 */
	private final double price;
	/**
	 * Price in millionths of a currency unit. It comes from the store when a SKU matches,
	 * otherwise from the JSON price, and it is reduced by the 19% tax factor when App is not
	 * enabled.
	 */
	private final long priceMicros;
	private final LimitationsOverride limitations;
	private final boolean enforceCustomConditions, bestseller, mobile;
	private final String period;
	private final int duration;
	private final ArrayList<Feature> features;
	/**
	 * summary holds the registry's market name, and skuId holds the store product id; both are ""
	 * when the registry has no entry.
	 */
	private final String summary, skuId;

	/**
	 * Non-final so that setDisabled can change it after parsing.
	 */
	@SuppressWarnings( "FieldCanBeLocal" )
	private boolean disabled;

	/**
	 * One feature of a plan. The JSON can give either a full object or just an included count, and
	 * each form has its own constructor.
	 */
	public static class Feature implements Parcelable
	{
		private final String name, featureTitle;
        private final boolean disabled, bookable;
		private final int includedCount, used, bookableCount;
		private final double price;

		public Feature(String name, JSONObject json) {
			JsonWrapper source = new JsonWrapper( json );

			this.name = name;
			this.featureTitle = source.getString( "title" );
			this.disabled = source.getBoolean( "disabled" );
			this.price = source.getDouble( "price" );
			this.includedCount = source.getInt( "includedCount" );
			this.used = source.getInt( "used" );
			this.bookableCount = source.getInt( "bookableCount" );
			this.bookable = source.getBoolean( "bookable" );
		}

		/**
		 * Built from a bare integer value: only the included count is set, and every other field
		 * is empty, zero or false.
		 */
		public Feature(String name, int count)
		{
			this.name = name;
			this.featureTitle = "";
			this.disabled = false;
			this.price = 0;
			this.includedCount = count;
			this.used = 0;
			this.bookable = false;
			this.bookableCount = 0;
		}

		@Override
		public int describeContents()
		{
			return 0;
		}

		/**
		 * The field order here differs from the declaration order, but it must match the Parcel
		 * constructor below exactly.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			dest.writeString( this.name );
			dest.writeString( this.featureTitle );
			dest.writeInt( this.includedCount );
			dest.writeInt( this.bookableCount );
			dest.writeInt( this.used );
			dest.writeDouble( this.price );
			dest.writeByte( (byte)(this.bookable ? 1 : 0) );
			dest.writeByte( (byte)(this.disabled ? 1 : 0) );
		}

		protected Feature(Parcel in)
		{
			this.name = in.readString();
			this.featureTitle = in.readString();
			this.includedCount = in.readInt();
			this.bookableCount = in.readInt();
			this.used = in.readInt();
			this.price = in.readDouble();
			this.bookable = in.readByte() != 0;
			this.disabled = in.readByte() != 0;
		}

		public static final Creator<Feature> CREATOR = new Creator<Feature>()
		{
			@Override
			public Feature createFromParcel(Parcel source)
			{
				return new Feature( source );
			}

			@Override
			public Feature[] newArray(int size)
			{
				return new Feature[size];
			}
		};

		/**
		 * Each key of the object becomes one Feature. An object value is parsed in full; any other
		 * value must be numeric for getInt. A value that getInt cannot convert throws
		 * JSONException, which is logged, and that feature is dropped while the loop continues.
		 */
		public static ArrayList<Feature> parseFeatures(JSONObject root)
		{
			ArrayList<Feature> features = new ArrayList<>();
			Iterator<String> it = root.keys();

			while( it.hasNext() ) {
				String featureName = it.next();

				try {
					if( root.get( featureName ) instanceof JSONObject ) {
						Feature feature = new Feature( featureName, root.getJSONObject( featureName ) );

						features.add( feature );
					} else {
						Feature feature = new Feature( featureName, root.getInt( featureName ) );

						features.add( feature );
					}
				} catch( JSONException exception ) {
					if( AppLog.isLoggingEnabled() ) {
						AppLog.errorWithThrowable( "SubscriptionFeatureData", "fromJson()", exception );
					}
				}
			}

			return features;
		}

		@NonNull
		@Override
		public String toString()
		{
			return String.format( Locale.getDefault(),
					"SubscriptionFeatureData{name: %s, includedCount: %d, disabled: %b}",
					name,
					includedCount,
					disabled );
		}

		public boolean isBookable()
		{
			return bookable;
		}

		public String getName()
		{
			return name;
		}
	}

	/**
	 * Null-safe because the literal is the receiver, unlike hasPeriod.
	 */
	public boolean isAllPeriods()
	{
		return "all".equals( period );
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	public boolean hasPeriod(String filter)
	{
		return period.equals( filter );
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	/**
	 * Converts micros to a monthly amount. The divisor is 12,000,000 for every period except
	 * "month", where it becomes 1,000,000. For example, 119,000,000 micros yields 9.9166... for
	 * "year" but 119.0 for "month".
	 */
	public double getMonthlyPrice()
	{
		double divisor = 12 * 1000000;

		if( hasPeriod( "month" ) ) {
			divisor /= 12;
		}

		return priceMicros / divisor;
	}

    /**
     * Returns the first feature whose name matches exactly, or null.
     */
    public Feature findFeature(String name)
    {
        Feature found = null;

        for( Feature feature : features ) {
            if( feature.getName().equals( name ) ) {
                found = feature;
                break;
            }
        }

        return found;
    }

	/**
	 * Reads prices[0].values[0].pricePerDuration. Any exception, such as an empty array, a missing
	 * key or a null array, yields 0 and logs a warning.
	 */
	private double parsePrice(JSONArray prices)
	{
		double price;

		try {
			price = prices
				.getJSONObject( 0 )
				.getJSONArray( "values" )
				.getJSONObject( 0 )
				.getDouble( "pricePerDuration" );
		} catch( Exception exception ) {
			price = 0;
			if( AppLog.isLoggingEnabled() ) {
				AppLog.warn( "SubscriptionType", "loadPrice() => price not found" );
			}
		}

		return price;
	}

	/**
	 * Reads in exactly the order that writeToParcel writes; adding a field requires changing both
	 * methods.
	 */
	protected SubscriptionType(Parcel in)
	{
		this.id = in.readInt();
		this.sort = in.readInt();
		this.type = in.readString();
		this.name = in.readString();
		this.title = in.readString();
		this.contingentText = in.readString();
		this.description = in.readString();
		this.priceMicros = in.readLong();
		this.currencySymbol = in.readString();
		this.price = in.readDouble();
		// The class loader is passed so the nested LimitationsOverride can be instantiated.
		this.limitations = in.readParcelable( LimitationsOverride.class.getClassLoader() );
		this.enforceCustomConditions = in.readByte() != 0;
		this.period = in.readString();
		this.duration = in.readInt();
		this.bestseller = in.readByte() != 0;
		this.disabled = in.readByte() != 0;
		this.mobile = in.readByte() != 0;
		this.features = in.createTypedArrayList( Feature.CREATOR );
		this.summary = in.readString();
		this.skuId = in.readString();
	}

	public static final Creator<SubscriptionType> CREATOR = new Creator<SubscriptionType>()
	{
		@Override
		public SubscriptionType createFromParcel(Parcel source)
		{
			return new SubscriptionType( source );
		}

		@Override
		public SubscriptionType[] newArray(int size)
		{
			return new SubscriptionType[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt( this.id );
		dest.writeInt( this.sort );
		dest.writeString( this.type );
		dest.writeString( this.name );
		dest.writeString( this.title );
		dest.writeString( this.contingentText );
		dest.writeString( this.description );
		dest.writeLong( this.priceMicros );
		dest.writeString( this.currencySymbol );
		dest.writeDouble( this.price );
		dest.writeParcelable( this.limitations, flags );
		dest.writeByte( (byte)(this.enforceCustomConditions ? 1 : 0) );
		dest.writeString( this.period );
		dest.writeInt( this.duration );
		dest.writeByte( (byte)(this.bestseller ? 1 : 0) );
		dest.writeByte( (byte)(this.disabled ? 1 : 0) );
		dest.writeByte( (byte)(this.mobile ? 1 : 0) );
		dest.writeTypedList( this.features );
		dest.writeString( this.summary );
		dest.writeString( this.skuId );
	}

	/**
	 * The order matters because later sources override earlier ones. The registry supplies sort,
	 * SKU id, summary and period. A matching SKU replaces micros and currency, and a catalog plan
	 * replaces title and description. Finally, when App is not enabled, micros are divided by 1.19
	 * and truncated, so 11,900,000 becomes 10,000,000.
	 */
	public SubscriptionType(ArrayList<SkuDetails> details, ProviderRegistry registry, PlanCatalog plans, JSONObject source)
	{
		JsonWrapper json = new JsonWrapper( source );

		this.id = json.getInt( "id" );
		this.type = json.getString( "type" );
		this.name = json.getString( "name" );
		this.enforceCustomConditions = json.getBoolean( "enforceCustomConditions" );
		this.duration = json.getInt( "duration" );
		this.bestseller = json.getBoolean( "bestseller" );
		this.disabled = json.getBoolean( "disabled" );
		this.mobile = json.getBoolean( "isMobile" );
		this.limitations = new LimitationsOverride( json.getJsonObject( "limitations" ) );
		this.features = Feature.parseFeatures( json.getJsonObject( "features" ) );
		this.price = parsePrice( json.getJsonArray( "prices" ) );

		// Rounded conversion of the JSON price to micros, e.g. 9.99 becomes 9,990,000. It is used
		// only when no SKU matches.
		long micros = Math.round( price * 1000000 );

		String countryTitle = json.getString( "title" );
		String countryDescription = json.getString( "description" );
		// Default symbol, kept unless a matched SKU reports a currency other than EUR.
		String currency = "\u20ac";

		PlanSku support = registry.findByKey( name );

		// A registry entry that exists but is not available still gets sort -1. The value can be
		// overwritten with 0 further down.
		int sort = support != null && support.isAvailable() ? support.getSort() : -1;
		String planSummary = support != null ? support.getMarketName() : "";
		String productId = support != null ? support.getSkuId() : "";
		// The registry variant wins unless it is empty, in which case the JSON "period" is used.
		String productPeriod = support != null && !support.getVariant().isEmpty()
				? support.getVariant()
				: json.getString( "period" );

		// find associated product/sku ...
		SkuDetails sku = null;

		// Linear search that takes the first SKU whose id equals productId. With an empty
		// productId, only a SKU with an empty id could match.
		for( SkuDetails item : details ) {
			if( item.getSku().equals( productId ) ) {
				sku = item;
				break;
			}
		}

		// assign loaded sku details to current subscription type ...
		if( sku != null ) {
			// Replaces the JSON-derived micros; the price field keeps the JSON value.
			micros = sku.getPriceAmountMicros();

			// For EUR the euro sign is kept instead of the code, so the symbol and the code can
			// differ across plans.
			if( !sku.getPriceCurrencyCode().equals( "EUR" ) ) {
				currency = sku.getPriceCurrencyCode();
			}

			if( AppLog.isLoggingEnabled() ) {
				AppLog.debug( "SubscriptionType", String.format( "constructor() => sku details '%s' for plan '%s' assigned", productId, name ) );
			}
		} else if( !productId.isEmpty() ) {
			if( AppLog.isLoggingEnabled() ) {
				AppLog.warn( "SubscriptionType", String.format( "constructor() => sku details '%s' for plan '%s' not assigned because not found in plans repository", productId, name ) );
			}
		} else {
			if( AppLog.isLoggingEnabled() ) {
				AppLog.warn( "SubscriptionType", String.format( "constructor() => sku details for plan '%s' not found in plans repository", name ) );
			}
		}

		// load special marketing information for the plan ...
		PlanCatalog.Plan plan = plans.findPlan( support != null ? support.getMarketName() : "" );

		// Stays "" unless App is enabled and both the catalog and the plan define a "contingent"
		// module.
		String contingent = "";

		if( plan != null ) {
			countryTitle = plan.getTitle();
			countryDescription = plan.getSubtitle();

			// The contingent text joins the first text of the catalog's base module with the first
			// text of the plan's module as "base: current". An empty texts list or a null value
			// throws, is logged, and leaves the text "".
			if( App.isEnabled() ) {
				PlanCatalog.ModuleInfo baseContingent = plans.findModule( "contingent" );
				PlanCatalog.ModuleInfo currentContingent = plan.findModule( "contingent" );

				if( baseContingent != null && currentContingent != null ) {
					try {
						String baseText = baseContingent.getTexts().get( 0 ).getValue();
						String currentText = currentContingent.getTexts().get( 0 ).getValue();

						contingent = String.format( "%s: %s", baseText, currentText );
					} catch( Exception exception ) {
						if( AppLog.isLoggingEnabled() ) {
							AppLog.errorWithThrowable( "SubscriptionType", "constructor()", exception );
						}
					}
				}
			}
		} else {
			if( AppLog.isLoggingEnabled() ) {
				AppLog.warn( "SubscriptionType", String.format( "constructor() => marketing information for plan '%s' not found", name ) );
			}

			// Without catalog marketing data, sort becomes 0, replacing both -1 and any registry
			// sort.
			sort = 0;
		}

		// assign sort order ...
		this.sort = sort;

		// assign fetched plan pricing (net of 19% tax when not enabled) ...
        this.priceMicros = App.isEnabled() ? micros : (long)( micros / 1.19 );
        // currency is either the euro sign or the store currency code chosen above.
        this.currencySymbol = currency;

		// assign title, contingent and description ...
		this.title = countryTitle;
		this.contingentText = contingent;
		this.description = countryDescription;

		// assign information loaded from app plan provider ...
		this.summary = planSummary;
		this.skuId = productId;

		// assign period from plan provider or json ...
		this.period = productPeriod;
	}

	/**
	 * The features list is a new ArrayList holding the same Feature objects. Limitations are
	 * copied field by field through the LimitationsOverride copy constructor.
	 */
	public SubscriptionType(SubscriptionType source)
	{
		this.id = source.id;
		this.type = source.type;
		this.name = source.name;
		this.title = source.title;
		this.contingentText = source.contingentText;
		this.description = source.description;
		this.enforceCustomConditions = source.enforceCustomConditions;
		this.period = source.period;
		this.duration = source.duration;
		this.bestseller = source.bestseller;
		this.disabled = source.disabled;
		this.mobile = source.mobile;
		this.limitations = new LimitationsOverride( source.limitations );
		this.features = new ArrayList<>( source.features );
		this.price = source.price;
		this.priceMicros = source.priceMicros;
		this.currencySymbol = source.currencySymbol;
		this.sort = source.sort;
		this.summary = source.summary;
		this.skuId = source.skuId;
	}

	/**
	 * Adds no fields of its own; it reuses the Limitations parsing, copying and parcelling.
	 */
	public static class LimitationsOverride extends Limitations
	{
		public LimitationsOverride(JSONObject source)
		{
			super( source );
		}

		public LimitationsOverride(LimitationsOverride source)
		{
			super( source );
		}
	}

	@NonNull
	@Override
	public String toString()
	{
		return String.format( Locale.getDefault(),
				"SubscriptionType{sort: %d, name: %s, skuId: %s, title: %s, period: %s, disabled: %b, isMobile: %b}",
				sort,
				name,
				skuId,
				title,
				period,
				disabled,
				mobile );
	}

	public double getPrice()
	{
		return price;
	}

	public String getDescription()
	{
		return description;
	}

	public String getSummary()
	{
		return summary;
	}

	public String getPeriod()
	{
		return period;
	}

	public String getName()
	{
		return name;
	}

	public String getCurrency()
	{
		return currencySymbol;
	}

	public String getSkuId()
	{
		return skuId;
	}

	public int getSort()
	{
		return sort;
	}

	public String getContingent()
	{
		return contingentText;
	}

	public String getTitle()
	{
		return title;
	}

	public boolean isBestseller()
	{
		return bestseller;
	}

	/**
	 * Computed on each call from skuId, which is "" when the registry had no entry.
	 */
	public boolean hasSku()
	{
		return !skuId.isEmpty();
	}

	/**
	 * Returns null when the bundle is null or lacks the key. The stored value is rebuilt through
	 * CREATOR.
	 */
	public static SubscriptionType fromBundle(Bundle storage)
	{
		SubscriptionType type = null;

		if( storage != null && storage.containsKey( "subscriptionType" ) ) {
			type = (SubscriptionType)storage.getParcelable( "subscriptionType" );
		}

		return type;
	}

	/**
	 * Creates a bundle when none is given and returns the same bundle it filled, so calls can be
	 * chained.
	 */
	public Bundle addToBundle(Bundle storage)
	{
		if( storage == null ) {
			storage = new Bundle();
		}

		storage.putParcelable( "subscriptionType", this );

		return storage;
	}
}
