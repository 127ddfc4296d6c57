package cashregister.article;

import app.util.CurrencyUtils;
import app.util.JsonWrapper;
import app.util.PercentageUtils;
import app.viewmodel.Copyable;
import article.Article;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [ArticleData] is an [Article] as an entry on a receipt. In addition to the properties of the article like title and price it
 * contains the quantity and the discount of the entry.
 */
public class ArticleData extends Article implements Copyable<ArticleData> {
  /**
   * The number of this article recorded by this receipt entry.
   */
  protected double quantity;
  /**
   * The discount in percent.
   */
  protected double discount;

  /**
   * The superclass reads the article fields; only the receipt-specific quantity and discount are
   * read here.
   */
  public ArticleData(JSONObject data) {
    super(data);

    JsonWrapper wrapper = new JsonWrapper(data);
    quantity = wrapper.getDouble("quantity");
    discount = wrapper.getDouble("discount");
  }

  /**
   * A null array gives an empty list, and entries that are not JSON objects are skipped instead of
   * failing the whole parse.
   */
  public static ArrayList<ArticleData> fromJsonArray(JSONArray jsonArray) {
    ArrayList<ArticleData> data = new ArrayList<>();

    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject entry = jsonArray.optJSONObject(i);
        if (entry != null) {
          data.add(new ArticleData(entry));
        }
      }
    }

    return data;
  }

  /**
   * Tags are written under the "ean" key, and only the recorded prices go out as "price" and
   * "priceGross".
   */
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();

    json.put("id", articleId);
    json.put("ean", new JSONArray(tags));
    json.put("title", title);
    json.put("number", number);

    json.put("quantity", quantity);
    json.put("discount", discount);

    json.put("price", price);
    json.put("priceGross", priceGross);
    json.put("vatPercent", vatPercent);
    json.put("description", description);

    return json;
  }

  /**
   * Returns whether the provided object is an [Article] with a matching [articleId], [title], [price], [priceGross] and
   * [vatPercent].
   */
  @Override
  public boolean equals(Object obj) {
    // Quantity and discount are not compared, so two receipt entries for the same article at
    // different quantities are equal. Prices are compared as exact doubles.
    boolean match = this == obj;

    if (!match && (obj instanceof Article)) {
      Article article = (Article) obj;
      match = articleId == article.getArticleId() && title.equals(article.getTitle()) && price == article.getRecordedPriceFor(false) && priceGross == article.getRecordedPriceFor(true) && vatPercent == article.getVatPercent();
    }

    return match;
  }

  @Override
  public String toString() {
    // The German locale prints decimal commas, and %.25s cuts the title to its first 25
    // characters.
    return String.format(Locale.GERMANY, "ArticleData{id=%s, ean=%s, title='%.25s', quantity=%f, price=%.2f/%.2f, vatPercent=%.0f, discount=%f}", articleId, tags, title, quantity, price, priceGross, vatPercent, discount);
  }

  /**
   * Sets the net [price] or, if [forGross] is set, the [priceGross].
   */
  public void setPrice(boolean forGross, double price) {
    if (forGross) {
      this.priceGross = price;
    } else {
      this.price = price;
    }
  }

  /**
   * Copies the relevant properties of the specified [article] into this [ArticleData] instance. If the [article] is an [ArticleData]
   * instance, the [quantity] and [discount] are retained.
   */
  public ArticleData(Article article) {
    this.articleId = article.getArticleId();
    // Copied into a new list so that later tag changes on this entry do not alter the source
    // article.
    this.tags = new ArrayList<>(article.getTags());
    this.title = article.getTitle();
    this.number = article.getNumber();

    //  Only copy quantity and discount if article is instance of ArticleData
    this.quantity = (article instanceof ArticleData) ? ((ArticleData) article).quantity : 1;
    this.discount = (article instanceof ArticleData) ? ((ArticleData) article).discount : 0;

    // Both the recorded prices and the current net and gross prices are kept, because they can
    // differ.
    this.price = article.getRecordedPriceFor(false);
    this.priceGross = article.getRecordedPriceFor(true);
    this.netPrice = article.getPriceFor(false);
    this.grossPrice = article.getPriceFor(true);
    this.vatPercent = article.getVatPercent();
    this.description = article.getDescription();
  }

  public void setQuantity(double quantity) {
    this.quantity = quantity;
  }

  public void setTitle(String title) {
    this.title = title;
  }


  public void setVatPercent(double vat) {
    this.vatPercent = vat;
  }

  public void addQuantity(double quantity) {
    // No bounds check; a negative amount lowers the quantity and can take it below zero.
    this.quantity += quantity;
  }

  /**
   * Returns true if any of the compared properties differs from the given [object].
   */
  @Override
  public boolean matches(ArticleData object) {
    return !title.equals(object.title) || quantity != object.quantity || discount != object.discount || price != object.price || priceGross != object.priceGross || vatPercent != object.vatPercent;
  }

  @Override
  public ArticleData copy() {
    return new ArticleData(this);
  }

  public double getDiscount() {
    return discount;
  }

  public String formatPrice(boolean gross) {
    return CurrencyUtils.formatGrouped(getRecordedPriceFor(gross), true);
  }

  public double getQuantity() {
    return quantity;
  }

  /**
   * Returns the total price of all articles of this type, i.e. the price times the quantity calculated with the given [gross] flag.
   */
  public double getTotalPrice(boolean gross) {
    // Rounded once, after multiplying by the quantity, so unit rounding errors do not add up per
    // item.
    return CurrencyUtils.roundToCents(getRecordedPriceFor(gross) * quantity);
  }

  /**
   * Returns the formatted total price for the given [gross] flag.
   */
  public String formatTotalPrice(boolean gross) {
    return CurrencyUtils.formatGrouped(getTotalPrice(gross), true);
  }


  public double getDiscountAmount(boolean gross) {
    // Negative so it can be added to a total directly; for example, price 5.00, discount 10 and
    // quantity 3 give -1.50.
    return -CurrencyUtils.roundToCents(getRecordedPriceFor(gross) * PercentageUtils.toFraction(discount) * quantity);
  }

  public void setDiscount(double discount) {
    this.discount = discount;
  }
}
