/*
 * Turns a search response's data array into display rows: each entry's type picks a SearchItem
 * subclass that reads its fields from the JSON and from Android string resources, and the
 * constructor groups runs of one type under a SearchCategory header. Two lists result, one of
 * category headers and one that interleaves each header before its rows, and the getters return
 * these lists themselves. Entries with an empty or unsupported type are skipped.
 */
package search2;

import android.content.Context;

import app.log.AppLog;
import app.model2.StateLabels;
import app.model2.TypeLabels;
import app.util.CurrencyUtils;
import app.util.DateTimeUtils;
import app.util.NumberUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class SearchResults {
  private final String query;
  /**
   * Category headers in order of first appearance, with the all-items category put in front only
   * when there is more than one header.
   */
  private final ArrayList<SearchCategory> categories;
  /**
   * Flat display list: each new category header followed by the rows of its run; the all-items
   * category is never added here.
   */
  private final ArrayList<SearchItem> items;

  public SearchResults(final Context context,final String query,final JSONObject jObj) {
    this.query=query;
    this.categories=new ArrayList<>();
    this.items=new ArrayList<>();
    // A null response or a missing data array gives a count of zero, so both lists stay empty and
    // no all-items header is added.
    final JSONArray jArrYx=(jObj==null?null:jObj.optJSONArray("data"));
    final int jArrYxCount=(jArrYx==null?0:jArrYx.length());
    int i;
    // Counts every accepted row across all types; it joins the categories list only at the end.
    final SearchCategory categoryAll=new SearchCategory("all",0);
    // Placeholder with an empty type; since empty types are skipped below, the first accepted row
    // never matches it and always opens a real category.
    SearchCategory category=new SearchCategory("",0);
    for (i=0;i<jArrYxCount;i++) {
      final JSONObject jObjY=jArrYx.optJSONObject(i);
      // Non-object entries and entries without a type are dropped without logging.
      if (jObjY==null) continue;
      final String type=jObjY.optString("type");
      if (type.isEmpty()) continue;
      SearchItem item=null;
      switch (type) {
        case "customer":
          item=new CustomerItem(context,jObjY);
          break;
        case "supplier":
          item=new SupplierItem(context,jObjY);
          break;
        case "article":
          item=new ArticleItem(context,jObjY);
          break;
        case "order":
          item=new OrderItem(context,jObjY);
          break;
        case "invoice":
          item=new InvoiceItem(context,jObjY);
          break;
        case "deliveryNote":
          item=new DeliveryNoteItem(context,jObjY);
          break;
        case "offer":
          item=new OfferItem(context,jObjY);
          break;
        case "expense":
          item=new ExpenseItem(context,jObjY);
          break;
        case "trackedTime":
          item=new TrackedTimeItem(context,jObjY);
          break;
        case "creditNote":
          item=new CreditNoteItem(context,jObjY);
          break;
        case "cancellation":
          item=new CancellationItem(context,jObjY);
          break;
        case "dunning":
          item=new DunningItem(context,jObjY);
          break;
        case "revenue":
        case "recurringInvoice":
        case "project":
        // These types, and any unknown type, produce no row, so they count neither in a category
        // nor in the total.
        default:
          if (AppLog.isLoggingEnabled()) AppLog.warn("Search",String.format("fromJsonArray() -> category '%s' not supported",jObjY.optString("type")));
          break;
      }
      // Grouping compares only with the previous accepted row's type, so rows must arrive grouped:
      // types customer, customer, invoice give items [customer header(2), row, row, invoice
      // header(1), row] and a total of 3, while customer, invoice, customer give two separate
      // customer headers.
      if (item!=null) { // found
        if (category.isCategory(type)) category.increment(); // increment category item count
        else { // new category for the searched item types
          category=new SearchCategory(type,1);
          this.categories.add(category);
          this.items.add(category);
        }
        this.items.add(item);
        categoryAll.increment(); // increment general item count
      }
    } // for i
    // With a single category the all-items header would repeat its count, so it is left out; with
    // customer(2) and invoice(1) the categories become [all(3), customer, invoice].
    if (this.categories.size()>1) this.categories.add(0,categoryAll); // insert general category as first when there is more than one category
  } // SearchResults

  public ArrayList<SearchCategory> getCategories() {
    return this.categories;
  }

  public ArrayList<SearchItem> getItems() {
    return this.items;
  }

  public String getQuery() {
    return this.query;
  }

  /**
   * Common row shape for every item type and for category headers; subclass constructors fill the
   * protected fields, and getTypeName only labels the toString output.
   */
  public static abstract class SearchItem {
    // general data item in the search
    protected String type; // item type such as customer or invoice
    protected String id;
    protected String title;
    protected String titleMinor;
    protected String data;
    protected String dataMinor;

    public String getData() {
      return this.data;
    }

    public String getDataMinor() {
      return this.dataMinor;
    }

    /**
     * Both this and getTypeColor depend only on the type string handed to TypeLabels.
     */
    public int getTypeIcon() {
      return TypeLabels.getIconRes(this.type);
    }

    public String getId() {
      return this.id;
    }

    public String getTypeColor() {
      return TypeLabels.getRoute(this.type);
    }

    protected String getTypeName() {
      return "Data";
    }

    public String getTitle() {
      return this.title;
    }

    public String getTitleMinor() {
      return this.titleMinor;
    }

    public String getType() {
      return this.type;
    }

    @Override
    public String toString() {
      return String.format(
        "%s{type=%s, id=%s, title='%s', titleMinor='%s', data='%s', dataMinor='%s'}",
        getTypeName(),this.type,this.id,this.title,this.titleMinor,this.data,this.dataMinor
      );
    }
  } // SearchItem

  /**
   * Header row that reuses the type field as its category key; id, title and the data fields stay
   * null.
   */
  public static class SearchCategory extends SearchItem {
    // grouping search items by item type in the displayed list
    protected int count;

    public SearchCategory(final String category,final int count) {
      this.type=category;
      this.count=count;
    }

    public String getCategory() {
      return this.type;
    }

    public String getDisplayName(final Context context) {
      return TypeLabels.getPluralLabel(context,this.type);
    }

    public int getCount() {
      return this.count;
    }

    public void increment() {
      this.count++;
    }

    /**
     * Exact, case-sensitive match against the stored type, used for each accepted row to decide
     * whether the current run continues.
     */
    public boolean isCategory(final String category) {
      return this.type.equals(category);
    }

    @Override
    public String toString() {
      return String.format("Category{category=%s, count=%s}",this.type,this.count);
    }
  } // SearchCategory

  /**
   * Customer row model used in the global search UI.
   */
  public static class CustomerItem extends SearchItem {
    /** Builds a customer search row. */
    public CustomerItem(final Context context, final JSONObject jsonObject) {
      this.type="customer";
      this.id=jsonObject.optString("id","");
      this.title=jsonObject.optString("companyName","");
      // Without a company name the title falls back to first and last name, with a space added
      // only when a first name exists, so Ana and Lee give Ana Lee.
      if (this.title.isEmpty()) {
        this.title=jsonObject.optString("firstName","");
        if (!this.title.isEmpty()) this.title+=" ";
        this.title+=jsonObject.optString("lastName","");
      }
      // The customer number is inserted into a localized label resource; a missing number gives an
      // empty argument.
      this.titleMinor=context.getString(R.string.type_customer_no,jsonObject.optString("number",""));
      this.data=jsonObject.optString("email","");
      this.dataMinor=jsonObject.optString("phone1","");
    }

    @Override
    protected String getTypeName() {
      return "Customer";
    }
  } // CustomerItem

  /** Article row model used in global search results. */
  public static class ArticleItem extends SearchItem {
    /** Builds an article search row, combining number and category when a category is available. */
    public ArticleItem(final Context context, final JSONObject jsonObject) {
      final String number=jsonObject.optString("number","");
      final String category=jsonObject.optString("category","");
      this.type="article";
      this.id=jsonObject.optString("id","");
      this.title=jsonObject.optString("title","");
      // Number A-7 with category Tools passes A-7 (Tools) to the label; with no category only A-7
      // is passed.
      this.titleMinor=context.getString(R.string.type_article_no, (category.isEmpty()?number:String.format("%s (%s)",number,category)));
      // A missing price formats as 0.
      this.data=CurrencyUtils.formatNumber(jsonObject.optDouble("price",0),true,true);
      // isNull is true for an absent key as well as for a JSON null, so the stock text is empty in
      // both cases rather than showing 0.
      this.dataMinor=(jsonObject.isNull("availableStockAmount")?"":NumberUtils.format(jsonObject.optDouble("availableStockAmount",0),0,true));
    }

    @Override
    protected String getTypeName() {
      return "Article";
    }
  } // ArticleItem

  /** Invoice row model used in global search results. */
  public static class InvoiceItem extends SearchItem {
    /** Builds an invoice search row. */
    public InvoiceItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customerData=jsonObject.optJSONObject("customerData");
      this.type="invoice";
      this.id=jsonObject.optString("id","");
      this.title=context.getString(R.string.type_invoice_no,jsonObject.optString("number",""));
      // The customer name comes from the nested customerData object; without it the subtitle is
      // empty.
      this.titleMinor=(customerData==null?"":customerData.optString("name",""));
      this.data=CurrencyUtils.formatNumber(jsonObject.optDouble("totalGross",0),true,true);
      // The date string is parsed and reformatted for display, while a missing totalGross above
      // shows as 0.
      this.dataMinor=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "Invoice";
    }
  } // InvoiceItem

  /**
   * Same layout as invoice rows: numbered title label, customer name from customerData, gross
   * total and date.
   */
  public static class OfferItem extends SearchItem {
    /** Builds an offer search row. */
    public OfferItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customerData=jsonObject.optJSONObject("customerData");
      this.type="offer";
      this.id=jsonObject.optString("id","");
      this.title=context.getString(R.string.type_offer_no,jsonObject.optString("number",""));
      this.titleMinor=(customerData==null?"":customerData.optString("name",""));
      this.data=CurrencyUtils.formatNumber(jsonObject.optDouble("totalGross",0),true,true);
      this.dataMinor=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "Offer";
    }
  } // OfferItem

  /**
   * Order rows follow the same layout as invoice and offer rows, with the order number label.
   */
  public static class OrderItem extends SearchItem {
    /** Builds an order search row. */
    public OrderItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customerData=jsonObject.optJSONObject("customerData");
      this.type="order";
      this.id=jsonObject.optString("id","");
      this.title=context.getString(R.string.type_order_no,jsonObject.optString("number",""));
      this.titleMinor=(customerData==null?"":customerData.optString("name",""));
      this.data=CurrencyUtils.formatNumber(jsonObject.optDouble("totalGross",0),true,true);
      this.dataMinor=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "Order";
    }
  } // OrderItem

  /** Delivery note row model used in global search results. */
  public static class DeliveryNoteItem extends SearchItem {
    /** Builds a delivery-note search row. */
    public DeliveryNoteItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customerData=jsonObject.optJSONObject("customerData");
      this.type="deliveryNote";
      this.id=jsonObject.optString("id","");
      this.title=context.getString(R.string.type_delivery_note_no,jsonObject.optString("number",""));
      this.titleMinor=(customerData==null?"":customerData.optString("name",""));
      // Here the date fills the main data slot and dataMinor is never assigned, so it stays null
      // and prints as null in toString.
      this.data=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "DeliveryNote";
    }
  } // DeliveryNoteItem

  /**
   * Payee as title, the state key turned into a label by StateLabels, the total from priceTotal
   * and the reformatted date.
   */
  public static class ExpenseItem extends SearchItem {
    /** Builds an expense search row. */
    public ExpenseItem(final Context context, final JSONObject jsonObject) {
      this.type="expense";
      this.id=jsonObject.optString("id","");
      this.title=jsonObject.optString("payee","");
      this.titleMinor=StateLabels.getDefaultStateLabel(context,jsonObject.optString("state",""));
      this.data=CurrencyUtils.formatNumber(jsonObject.optDouble("priceTotal",0),true,true);
      this.dataMinor=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "Expense";
    }
  } // ExpenseItem

  /**
   * Mirrors customer rows but takes the title straight from name, with no fallback.
   */
  public static class SupplierItem extends SearchItem {
    /** Builds a supplier search row. */
    public SupplierItem(final Context context, final JSONObject jsonObject) {
      this.type="supplier";
      this.id=jsonObject.optString("id","");
      this.title=jsonObject.optString("name","");
      this.titleMinor=context.getString(R.string.type_supplier_no,jsonObject.optString("number",""));
      this.data=jsonObject.optString("email","");
      this.dataMinor=jsonObject.optString("phone1","");
    }

    @Override
    protected String getTypeName() {
      return "Supplier";
    }
  } // SupplierItem

  /**
   * Title and number label come from the nested customer object and are empty without it, while
   * price and the raw durationInHours text are still read from the entry itself.
   */
  public static class TrackedTimeItem extends SearchItem {
    private final String customerId;

    public TrackedTimeItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customer=jsonObject.optJSONObject("customer");
      this.type="trackedTime";
      this.id=jsonObject.optString("id","");
      this.customerId=(customer==null?"":customer.optString("id",""));
      this.title=(customer==null?"":customer.optString("name",""));
      this.titleMinor=(customer==null?"":context.getString(R.string.type_customer_no,customer.optString("number","")));
      this.data=CurrencyUtils.formatNumber(jsonObject.optDouble("priceTotal",0),true,true);
      this.dataMinor=jsonObject.optString("durationInHours","");
    }

    @Override
    protected String getTypeName() {
      return "TrackedTime";
    }
  } // TrackedTimeItem

  public static class CreditNoteItem extends SearchItem {
    /** Builds a credit-note search row. */
    public CreditNoteItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customerData=jsonObject.optJSONObject("customerData");
      this.type="creditNote";
      this.id=jsonObject.optString("id","");
      this.title=context.getString(R.string.type_credit_note_no,jsonObject.optString("number",""));
      this.titleMinor=(customerData==null?"":customerData.optString("name",""));
      // As with delivery notes, the date fills the main data slot and dataMinor stays null.
      this.data=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "CreditNote";
    }
  } // CreditNoteItem

  /**
   * Same layout as invoice rows, using the cancellation number label.
   */
  public static class CancellationItem extends SearchItem {
    /** Builds a cancellation search row. */
    public CancellationItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customerData=jsonObject.optJSONObject("customerData");
      this.type="cancellation";
      this.id=jsonObject.optString("id","");
      this.title=context.getString(R.string.type_cancellation_no,jsonObject.optString("number",""));
      this.titleMinor=(customerData==null?"":customerData.optString("name",""));
      this.data=CurrencyUtils.formatNumber(jsonObject.optDouble("totalGross",0),true,true);
      this.dataMinor=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "Cancellation";
    }
  } // CancellationItem

  /**
   * Describes a dunning row through its first position only: that position's invoice number, total
   * and invoice id; later positions are ignored, and with no positions the title, data and invoice
   * id are empty.
   */
  public static class DunningItem extends SearchItem {
    private final String invoiceId;

    public DunningItem(final Context context, final JSONObject jsonObject) {
      final JSONObject customerData=jsonObject.optJSONObject("customerData");
      final JSONArray positions=jsonObject.optJSONArray("positions");
      final JSONObject firstPosition=(positions==null?null:positions.optJSONObject(0));
      this.type="dunning";
      this.id=jsonObject.optString("id","");
      this.invoiceId=(firstPosition==null?"":firstPosition.optString("invoiceId",""));
      this.title=(firstPosition==null?"":context.getString(R.string.type_invoice_no,firstPosition.optString("number","")));
      this.titleMinor=(customerData==null?"":customerData.optString("name",""));
      this.data=(firstPosition==null?"":CurrencyUtils.formatNumber(firstPosition.optDouble("total",0),true,true));
      // The date still comes from the dunning entry itself, not from the position.
      this.dataMinor=DateTimeUtils.formatDate(DateTimeUtils.parseAuto(jsonObject.optString("date")));
    }

    @Override
    protected String getTypeName() {
      return "Dunning";
    }

    /**
     * Id of the first position's invoice, or an empty string when there are no positions.
     */
    public String getInvoiceId() {
      return this.invoiceId;
    }
  } // DunningItem
} // SearchResults
