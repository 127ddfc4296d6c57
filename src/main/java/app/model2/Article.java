/*
 * Holds one article as read from a JSON object through JsonWrapper and carries it between Android
 * components as a Parcelable. fromJsonArray builds a list of them, and the JSON constructor fills
 * every field. writeToParcel and the Parcel constructor move those same fields in one fixed order.
 * toBundle wraps the article under "data" together with its id and the type "article".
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

public class Article implements BundleSource, Listable, Parcelable, StringMatcher {

  /**
   * Android calls this to rebuild articles from a Parcel, and each one goes through the protected
   * Parcel constructor.
   */
  public final static Creator<Article> CREATOR = new Creator<Article>() {

    @Override
    public Article createFromParcel(Parcel in) {
      return new Article(in);
    }

    @Override
    public Article[] newArray(int size) {
      return new Article[size];
    }
  };

  /**
   * numericId and id are both read from the JSON key "id", once as a long and once as a string.
   */
  private long numericId;
  private String id;
  private String title;
  private String number;
  private double price;
  private double priceGross;
  private double vatPercent;
  private String category;
  private long createdAt;
  private String description;
  private ArrayList<String> tags;
  private boolean posArticle;
  private JSONObject customValues;
  private double availableStockAmount;
  private double totalSales;
  private ArrayList<String> images;

  /**
   * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
   * only one side shifts every later read.
   */
  protected Article(Parcel in) {
    numericId = in.readLong();
    id = in.readString();
    title = in.readString();
    number = in.readString();
    price = in.readDouble();
    priceGross = in.readDouble();
    vatPercent = in.readDouble();
    category = in.readString();
    createdAt = in.readLong();
    description = in.readString();
    tags = in.createStringArrayList();
    posArticle = in.readByte() != 0;
    // customValues travels as JSON text; if that text can't be parsed, the article gets an empty
    // object instead of failing the whole read.
    try {
      customValues = new JSONObject(in.readString());
    } catch (Exception ex) {
      customValues = new JSONObject();
    }
    availableStockAmount = in.readDouble();
    totalSales = in.readDouble();
    images = in.createStringArrayList();
  }

  /**
   * A null array gives an empty list, and entries that are not objects are skipped, so [{...}, 5,
   * {...}] yields two articles.
   */
  public static ArrayList<Article> fromJsonArray(JSONArray array) {
    ArrayList<Article> list = new ArrayList<>();
    if (array != null) {
      for (int index = 0; index < array.length(); index++) {
        JSONObject object = array.optJSONObject(index);
        if (object != null) {
          list.add(new Article(object));
        }
      }
    }
    return list;
  }

  @Override
  public Bundle toBundle() {
    Bundle bundle = new Bundle();
    bundle.putString("id", id);
    bundle.putString("type", "article");
    bundle.putParcelable("data", this);
    return bundle;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(numericId);
    dest.writeString(id);
    dest.writeString(title);
    dest.writeString(number);
    dest.writeDouble(price);
    dest.writeDouble(priceGross);
    dest.writeDouble(vatPercent);
    dest.writeString(category);
    dest.writeLong(createdAt);
    dest.writeString(description);
    dest.writeStringList(tags);
    dest.writeByte((byte) (posArticle ? 1 : 0));
    // Calls toString on customValues, so that field must be non-null whenever the article is
    // parceled.
    dest.writeString(customValues.toString());
    dest.writeDouble(availableStockAmount);
    dest.writeDouble(totalSales);
    dest.writeStringList(images);
  }

  public Article(JSONObject json) {
    JsonWrapper wrapper = new JsonWrapper(json);
    numericId = wrapper.getLong("id");
    id = wrapper.getString("id");
    title = wrapper.getString("title");
    number = wrapper.getString("number");
    price = wrapper.getDouble("price");
    priceGross = wrapper.getDouble("priceGross");
    vatPercent = wrapper.getDouble("vatPercent");
    category = wrapper.getString("category");
    createdAt = wrapper.getTimestamp("createdAt");
    description = wrapper.getString("description");
    tags = wrapper.getStringList("tags");
    // The JSON key is "isPosArticle" while the field is posArticle.
    posArticle = wrapper.getBoolean("isPosArticle");
    customValues = wrapper.getJsonObject("customValues");
    availableStockAmount = wrapper.getDouble("availableStockAmount");
    totalSales = wrapper.getDouble("totalSales");
    images = wrapper.getStringList("images");
  }

  public String getNumber() {
    return number;
  }

  @Override
  public long getNumericId() {
    return numericId;
  }

  @Override
  public boolean matches(String text) {
    // Accepts every text, null included, so any StringMatcher filter keeps all articles.
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String getId() {
    return id;

  }

  public double getPriceGross() {
    return priceGross;
  }

  public String getTitle() {
    return title;
  }

  public double getTotalSales() {
    return totalSales;
  }
}
