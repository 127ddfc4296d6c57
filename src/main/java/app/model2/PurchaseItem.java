/*
 * Holds one purchase entry read from JSON through JsonWrapper, with every field final. It moves
 * through a Parcel as five values in a fixed order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class PurchaseItem implements Parcelable {

  public final static Parcelable.Creator<PurchaseItem> CREATOR = new Parcelable.Creator<PurchaseItem>() {

    @Override
    public PurchaseItem createFromParcel(Parcel in) {
      return new PurchaseItem(in);
    }

    @Override
    public PurchaseItem[] newArray(int size) {
      return new PurchaseItem[size];
    }
  };

  private final String id;
  private final String type;
  private final String number;
  private final double purchasePrice;
  private final String calculationBase;

  /**
   * Each field comes from the JSON key of the same name.
   */
  public PurchaseItem(JSONObject json) {
    JsonWrapper wrapper = new JsonWrapper(json);
    id = wrapper.getString("id");
    type = wrapper.getString("type");
    number = wrapper.getString("number");
    purchasePrice = wrapper.getDouble("purchasePrice");
    calculationBase = wrapper.getString("calculationBase");
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(type);
    dest.writeString(number);
    dest.writeDouble(purchasePrice);
    dest.writeString(calculationBase);
  }

  /**
   * Reads in the same order writeToParcel writes: three strings, a double, then a string. Changing
   * only one side breaks every later read.
   */
  protected PurchaseItem(Parcel in) {
    id = in.readString();
    type = in.readString();
    number = in.readString();
    purchasePrice = in.readDouble();
    calculationBase = in.readString();
  }
}
