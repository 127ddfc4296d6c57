package order;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementierung einer vereinfachten Auftrags-Klasse.
 */
public class Order2 implements Parcelable
{
    /*
     * members / variables
     */

    private final long orderId;
    private final String customerName;
    private final String orderNumber;
    private final String state;
    private final String sourceType;
    private final long date;
    private final String orderType;
    private final double totalGross;

    /**
     * Erzeugt eine Collection von Instanzen auf Basis der übergebenen Json-Liste.
     *
     * @param ordersArray Json-Liste mit den Daten
     * @return erstellte Objekte
     */
    public static ArrayList<Order2> fromJsonArray(JSONArray ordersArray)
    {
        // A null array yields an empty list, never null.
        ArrayList<Order2> result = new ArrayList<>();
        if (ordersArray != null)
        {
            for (int n = 0; n < ordersArray.length(); n++)
            {
                JSONObject order2Object = ordersArray.optJSONObject(n);
                // Entries that are not JSON objects are skipped silently, so the list can be
                // shorter than the array.
                if (order2Object != null)
                {
                    result.add(new Order2(order2Object));
                }
            }
        }
        return result;
    }

    /**
     * Initialisiert eine Instanz der Klasse
     *
     * @param data Json-Objekt mit den Daten.
     */
    public Order2(JSONObject data)
    {
        JsonWrapper wrapper = new JsonWrapper(data);
        this.orderId = wrapper.getLong("id");
        // optString returns an empty string when "name" is absent, so a missing name never becomes
        // null.
        this.customerName = wrapper.getJsonObject("customerData").optString("name");
        this.orderNumber = wrapper.getString("number");
        this.state = wrapper.getString("state");
        this.sourceType = wrapper.getString("sourceType");
        // The date is read with getTimestamp and kept as the raw long that the adapter passes to
        // DateTimeUtils.formatDate.
        this.date = wrapper.getTimestamp("date");
        this.orderType = wrapper.getString("type");
        this.totalGross = wrapper.getDouble("totalGross");
    }

    /**
     * Liefert den Auftrags-Namen.
     *
     * @return Auftrags-(Firmen-)Name
     */
    public String getCustomerName()
    {
        return customerName;
    }

    /**
     * Liefert das Datum des Auftrags.
     *
     * @return Datum des Auftrags
     */
    public long getDate()
    {
        return date;
    }

    /**
     * Liefert die ID des Auftrags.
     *
     * @return ID des Auftrags
     */
    public long getOrderId()
    {
        return orderId;
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * Liefert die Beleg-Nummer.
     *
     * @return Beleg-Nummer.
     */
    public String getOrderNumber()
    {
        return orderNumber;
    }

    /**
     * Liefert den Gesamtbetrag der Rechnung (brutto)
     *
     * @return Betrag (brutto)
     */
    public double getTotalGross()
    {
        return totalGross;
    }

    /**
     * Liefert den Auftrags-Typ.
     *
     * @return Auftrags-Typ
     */
    public String getOrderType()
    {
        return orderType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here must match the Parcel constructor exactly. A field added, removed
        // or moved on one side shifts every later read.
        dest.writeLong(this.orderId);
        dest.writeString(this.customerName);
        dest.writeString(this.orderNumber);
        dest.writeString(this.state);
        dest.writeString(this.sourceType);
        dest.writeLong(this.date);
        dest.writeString(this.orderType);
        dest.writeDouble(this.totalGross);
    }

    /**
     * Reads in the same order that writeToParcel writes. The final fields can only be set here or
     * in the JSON constructor.
     */
    protected Order2(Parcel in)
    {
        this.orderId = in.readLong();
        this.customerName = in.readString();
        this.orderNumber = in.readString();
        this.state = in.readString();
        this.sourceType = in.readString();
        this.date = in.readLong();
        this.orderType = in.readString();
        this.totalGross = in.readDouble();
    }

    /**
     * Parcelable requires this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator<Order2> CREATOR = new Creator<Order2>()
    {
        @Override
        public Order2 createFromParcel(Parcel source)
        {
            return new Order2(source);
        }

        @Override
        public Order2[] newArray(int size)
        {
            return new Order2[size];
        }
    };
}
