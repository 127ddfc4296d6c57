/*
 * Holds one sales article's catalog data. An article is either built empty with a locally
 * generated id or filled from a JSON object read through JsonWrapper, with the image list parsed
 * last. Prices are kept twice: price and priceGross hold the recorded values, while netPrice and
 * grossPrice start as copies of them and are the pair that getPriceFor reads. In both price
 * getters a boolean picks gross or net.
 */
package article;

import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Article {

    protected long articleId;
    protected String number;
    protected String title;
    protected double price, priceGross;
    protected String description;
    protected ArrayList<String> tags;
    protected boolean posArticle;
    protected double netPrice, grossPrice;
    protected ArrayList<String> imageUrls;
    protected String unit;
    protected double weight;
    protected double vatPercent;

    /**
     * Seeded from the clock when the class loads and incremented by each no-argument construction,
     * so articles built that way get increasing ids within one run.
     */
    private static long nextId = System.currentTimeMillis();

    /**
     * Leaves imageUrls null; only the JSON constructor creates that list.
     */
    public Article() {
        articleId = nextId++;
        posArticle = false;
        tags = new ArrayList<>();
        title = "";
        number = "";
        price = 0.0;
        priceGross = 0.0;
        netPrice = 0.0;
        grossPrice = 0.0;
        vatPercent = 0.0;
        description = "";
        unit = "";
        weight = 0.0;
    }

    /**
     * Always replaces imageUrls with a new list. isNull(0) is also true for an empty array,
     * because org.json treats a missing index as null, so both cases end with an empty list. An
     * element that getString rejects is printed and skipped, and the remaining URLs keep their
     * order.
     */
    private void parseImages(JSONArray jsonArray){

        imageUrls = new ArrayList<>();
        if (jsonArray.isNull(0)) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); ++i) {
            try {
                imageUrls.add(jsonArray.getString(i));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    public Article(JSONObject json) {

        JsonWrapper jw = new JsonWrapper(json);

        articleId = jw.getLong("id");
        posArticle = jw.getBoolean("isPosArticle");
        tags = jw.getStringList("tags");
        title = jw.getString("title");
        number = jw.getString("number");
        price = jw.getDouble("price");
        priceGross = jw.getDouble("priceGross");
        // Both pairs are equal right after parsing; they differ only if netPrice or grossPrice is
        // changed later.
        netPrice = this.price;
        grossPrice = this.priceGross;
        vatPercent = jw.getDouble("vatPercent");
        description = jw.getString("description");
        unit = jw.getString("unit");
        weight = jw.getDouble("weight");
        parseImages(jw.getJsonArray("images"));
    }

    // Properties:

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public long getArticleId() {
        return articleId;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Reads the working pair; for example, netPrice 10.0 and grossPrice 11.9 give 11.9 for true
     * and 10.0 for false.
     */
    public double getPriceFor(boolean forOffer) {
        return forOffer ? grossPrice : netPrice;
    }

    /**
     * Same choice as getPriceFor, but always on the values as parsed from JSON.
     */
    public double getRecordedPriceFor(boolean forOffer) {
        return forOffer ? priceGross : price;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public double getVatPercent() {
        return vatPercent;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isPosArticle() {
        return posArticle;
    }
}
