/*
 * Holds one cash register receipt: date, cashier, an optional customer, article lines and a
 * selected line. A receipt is built fresh, copied, or read from JSON. toJson writes the same keys
 * back except the selection, which every constructor and loadFromJson reset to -1. A customer id
 * of 0 stands for a walk-in sale. Articles are merged by equals when added, and a selected line
 * can be replaced or dropped.
 */
package app.cashregister3;

import app.util.CurrencyUtils;
import app.util.JsonWrapper;

import cashregister.article.ArticleData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.viewmodel.Copyable;

public class CashRegisterReceipt implements Copyable<CashRegisterReceipt> {

    private long date;
    private long customerId;
    private String customerName, customerAddress;
    private String cashier;
    private int selectedIndex;
    private ArrayList<ArticleData> articles;

    public CashRegisterReceipt(String cashier) {
        this.date = System.currentTimeMillis();
        this.customerId = 0L;
        this.customerName = "";
        this.customerAddress = "";
        this.cashier = cashier;
        this.selectedIndex = -1;
        this.articles = new ArrayList<>();
    }

    /**
     * The article list is a new list, but it holds the same ArticleData objects, so changing a
     * line's quantity on the copy also changes the original.
     */
    public CashRegisterReceipt(CashRegisterReceipt template) {
        this.date = template.date;
        this.customerId = template.customerId;
        this.customerName = template.customerName;
        this.customerAddress = template.customerAddress;
        this.cashier = template.cashier;
        this.selectedIndex = -1;
        this.articles = new ArrayList<>(template.articles);
    }

    public CashRegisterReceipt(JSONObject data) {
        this.articles = new ArrayList<>();
        loadFromJson(data);
    }

    public void addArticle(ArticleData articleData) {
        addArticleQuantity(articleData, 1);
    }

    /**
     * An article equal to one already on the receipt raises that line's quantity. Otherwise the
     * passed object itself gets the quantity and is stored. Example: adding an equal article twice
     * with quantity 1 leaves one line with quantity 2.
     */
    public void addArticleQuantity(ArticleData article, int quantity) {
        int index = indexOfArticle(article);
        if (article != null && index == -1) {
            article.setQuantity(quantity);
            articles.add(article);
        } else {
            articles.get(index).addQuantity(quantity);
        }
    }

    public ArrayList<ArticleData> getArticles() {
        return articles;
    }

    public String getCashier() {
        return cashier;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public long getCustomerId() {
        return customerId;
    }

    /**
     * Id 0 is the walk-in marker, so it is shown with the fixed label instead of the stored name.
     */
    public String getCustomerDisplayName() {
        return (customerId == 0) ? "Laufkundschaft" : customerName;
    }

    public long getDate() {
        return date;
    }

    /**
     * Returns the same value as getDate.
     */
    public long getTimestamp() {
        return date;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String formatTotal(boolean taxIncluded) {
        return CurrencyUtils.formatGrouped(getTotal(taxIncluded), true);
    }

    public double getTotal(boolean taxIncluded) {
        double price = 0;
        for (ArticleData article : articles) {
            if (article == null) {
                continue;
            }
            // Adds each article's line total and its discount amount, passing the tax flag through
            // to both; null entries are skipped.
            price += article.getTotalPrice(taxIncluded) + article.getDiscountAmount(taxIncluded);
        }
        return price;
    }

    protected void loadFromJson(JSONObject value) {
        final JsonWrapper wrapper = new JsonWrapper(value);
        this.date = wrapper.getLong("date");
        this.customerId = wrapper.getLong("customerId");
        this.customerName = wrapper.getString("customerName");
        this.customerAddress = wrapper.getString("customerAddress");
        this.cashier = wrapper.getString("cashier");
        this.selectedIndex = -1;
        this.articles = ArticleData.fromJsonArray(wrapper.getJsonArray("articles"));
    }

    public void removeArticle(int index) {
        articles.remove(index);
    }

    /**
     * Acts only when a line is selected. A null article or a quantity of 0 removes that line. The
     * selection is then cleared, so a second call does nothing until setSelectedIndex is called
     * again.
     */
    public void replaceSelectedArticle(ArticleData article) {
        if (selectedIndex != -1) {
            if (article == null || article.getQuantity() == 0) {
                articles.remove(selectedIndex);
            } else {
                articles.set(selectedIndex, article);
            }
            selectedIndex = -1;
        }
    }

    public void clearCustomer() {
        this.customerId = 0L;
        this.customerName = "";
        this.customerAddress = "";
    }

    public void setCustomer(Customer2 customer) {
        // A null customer or a non-positive id falls back to the walk-in state through
        // clearCustomer.
        if (customer == null || customer.getId() <= 0) {
            clearCustomer();
        } else {
            this.customerId = customer.getId();
            this.customerName = customer.getName();
            if (customer.getAddress() != null) {
                // Joins the parts as "street, zip city".
                customerAddress = customer.getAddress().getStreet() + ", " + customer.getAddress().getZipCode() + " " + customer.getAddress().getCity();
            } else {
                customerAddress = "";
            }
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject value = new JSONObject();
        value.put("date", date);
        value.put("customerId", customerId);
        value.put("customerName", customerName);
        value.put("customerAddress", customerAddress);
        value.put("cashier", cashier);
        JSONArray articleJsonArray = new JSONArray();
        for (ArticleData article : articles) {
            if (article == null) {
                continue;
            }
            articleJsonArray.put(article.toJson());
        }
        value.put("articles", articleJsonArray);
        return value;
    }

    private int indexOfArticle(ArticleData article) {
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).equals(article)) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public boolean matches(CashRegisterReceipt other) {
        // Ignores the other receipt: it returns true when this one has a customer or at least one
        // article.
        return customerId != 0L || !articles.isEmpty();
    }

    @Override
    public CashRegisterReceipt copy() {
        return new CashRegisterReceipt(this);
    }
}
