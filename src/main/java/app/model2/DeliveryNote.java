/*
 * Maps a delivery note's JSON keys onto private fields, including a nested customer address, and
 * mirrors the same fields in a fixed Parcel order. numericId and id both come from the JSON key
 * "id". As a StringMatcher it keeps a note only when the filter text equals its state, so
 * filtering a list by state runs through matches and hasState.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.Listable;
import app.contract2.StringMatcher;
import app.util.JsonWrapper;

/**
 * Delivery note read from a JSON object. It moves between components as a Parcelable inside the
 * bundle that toBundle builds.
 */
public class DeliveryNote implements BundleSource, Listable, Parcelable, StringMatcher {

  public final static Creator<DeliveryNote> CREATOR = new Creator<DeliveryNote>() {

    @Override
    public DeliveryNote createFromParcel(Parcel in) {
      return new DeliveryNote(in);
    }

    @Override
    public DeliveryNote[] newArray(int size) {
      return new DeliveryNote[size];
    }
  };

  private long numericId;
  private String id;
  private long date;
  private String customerId;
  private SmallAddress2 customer;
  private String number;
  private String state;
  private boolean locked;
  private String orderNumber;
  private String orderId;

  /**
   * Reads in the order writeToParcel writes. customer is rebuilt with SmallAddress2's class loader
   * because writeParcelable stored it together with its class name.
   */
  protected DeliveryNote(Parcel in) {
    numericId = in.readLong();
    id = in.readString();
    date = in.readLong();
    customerId = in.readString();
    customer = in.readParcelable(SmallAddress2.class.getClassLoader());
    number = in.readString();
    state = in.readString();
    locked = in.readByte() != 0;
    orderNumber = in.readString();
    orderId = in.readString();
  }

  /**
   * A null array gives an empty list, and non-object entries are skipped rather than failing the
   * whole list.
   */
  public static ArrayList<DeliveryNote> fromJsonArray(JSONArray array) {
    ArrayList<DeliveryNote> list = new ArrayList<>();
    if (array != null) {
      for (int index = 0; index < array.length(); index++) {
        JSONObject object = array.optJSONObject(index);
        if (object != null) {
          list.add(new DeliveryNote(object));
        }
      }
    }
    return list;
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("id", getId());
    // Readers tell delivery notes apart from other bundle sources by the type "deliveryNote".
    bundle.putString("type", "deliveryNote");
    bundle.putParcelable("data", this);
    return bundle;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(numericId);
    dest.writeString(id);
    dest.writeLong(date);
    dest.writeString(customerId);
    // writeParcelable passes flags on to the customer's own writeToParcel.
    dest.writeParcelable(customer, flags);
    dest.writeString(number);
    dest.writeString(state);
    dest.writeByte((byte) (locked ? 1 : 0));
    dest.writeString(orderNumber);
    dest.writeString(orderId);
  }

  public DeliveryNote(JSONObject json) {
    JsonWrapper wrapper = new JsonWrapper(json);
    numericId = wrapper.getLong("id");
    id = wrapper.getString("id");
    date = wrapper.getTimestamp("date");
    customerId = wrapper.getString("customerId");
    // The address comes from the separate "customerData" object, while customerId is read as a
    // plain string.
    customer = new SmallAddress2(wrapper.getJsonObject("customerData"));
    number = wrapper.getString("number");
    state = wrapper.getString("state");
    locked = wrapper.getBoolean("isLocked");
    orderNumber = wrapper.getString("orderNumber");
    orderId = wrapper.getString("orderId");
  }

  public SmallAddress2 getCustomer() {
    return customer;
  }

  @Override
  public long getNumericId() {
    return numericId;
  }

  /**
   * The argument is a state value: matches("open") is true only when state is exactly "open",
   * compared case-sensitively.
   */
  @Override
  public boolean matches(String listOpen) {
    return hasState(listOpen);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String getId() {
    return id;
  }

  public String getCustomerId() {
    return customerId;
  }

  public long getDate() {
    return date;
  }

  public String getNumber() {
    return number;
  }

  public String getState() {
    return state;
  }

  public boolean isLocked() {
    return locked;
  }

  public boolean hasState(String listOpen) {
    // Calls equals on state, so state must be non-null here; a null argument simply gives false.
    return state.equals(listOpen);
  }
}
