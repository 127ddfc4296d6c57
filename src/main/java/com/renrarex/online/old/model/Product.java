/*
 * Models an article record that Jackson fills and reads through its getters and setters, with
 * unknown JSON keys skipped. The constants give the collection path and an item path whose {{id}}
 * token is kept literally in the string. Identity rests on the numeric id alone: equals and
 * hashCode read nothing else, so two instances with different titles or prices but the same id are
 * equal and land in the same hash bucket. The nested Image type carries an image id and URL, with
 * its own paths built under the article path.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Product implements Serializable {

    public static final String URL = "/article";
    /**
     * Resolves to "/article/{{id}}"; the placeholder is plain text here, not a format specifier.
     */
    public static final String URL_ITEM = URL + "/{{id}}";

    private String bookkeepingAccountId;
    private String calculationBase;
    private String category;
    private String description;
    private String filename;
    /**
     * A primitive long, so a product whose id was never set reads 0 and equals every other product
     * with id 0.
     */
    private long id;
    private List<Image> images;
    /**
     * JSON key isPosArticle reaches this field through setIsPosArticle. Under Jackson's bean
     * naming, the getter isPosArticle maps to the key posArticle, and isStockManaged below pairs
     * up the same way.
     */
    private boolean isPosArticle;
    private boolean isStockManaged;
    private double minimumStockAmount;
    private String notes;
    private boolean notesAlert;
    private String number;
    private double price;
    private double priceGross;
    private double purchasePrice;
    private Stock stock;
    private List<String> tags;
    private String title;
    private String unit;
    private int vatPercent;
    private double weight;

    /**
     * Starts tags as an empty list, so a product deserialized without a tags key still returns a
     * non-null list.
     */
    public Product() {
        tags = new ArrayList<String>();
    }

    /**
     * Sets only id, number and title; every other field keeps its Java default, and tags stays
     * null because this constructor does not create the list.
     */
    public Product(long id, String number, String title) {
        this.id = id;
        this.number = number;
        this.title = title;
    }

    /** Products are equal when their ids match. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain Product with the same id, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Product product = (Product) o;
        return id == product.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing the high half onto the low half, the same
        // value Long.hashCode gives. Id 5 gives 5, and id 4294967296 (2^32) gives the low 32 bits
        // of 2^32 ^ 1, which is 1.
        return (int) (id ^ (id >>> 32));
    }

    public String getBookkeepingAccountId() {
        return bookkeepingAccountId;
    }

    public String getCalculationBase() {
        return calculationBase;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getFilename() {
        return filename;
    }

    public long getId() {
        return id;
    }

    public List<Image> getImages() {
        return images;
    }

    public double getMinimumStockAmount() {
        return minimumStockAmount;
    }

    public String getNotes() {
        return notes;
    }

    public String getNumber() {
        return number;
    }

    public double getPrice() {
        return price;
    }

    public double getPriceGross() {
        return priceGross;
    }

    public double getPurchasePrice() {
        return purchasePrice;
    }

    public Stock getStock() {
        return stock;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getUnit() {
        return unit;
    }

    public int getVatPercent() {
        return vatPercent;
    }

    public double getWeight() {
        return weight;
    }

    public boolean isNotesAlert() {
        return notesAlert;
    }

    public boolean isPosArticle() {
        return isPosArticle;
    }

    public boolean isStockManaged() {
        return isStockManaged;
    }

    public void setBookkeepingAccountId(String bookkeepingAccountId) {
        this.bookkeepingAccountId = bookkeepingAccountId;
    }

    public void setCalculationBase(String calculationBase) {
        this.calculationBase = calculationBase;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setIsPosArticle(boolean isPosArticle) {
        this.isPosArticle = isPosArticle;
    }

    public void setIsStockManaged(boolean isStockManaged) {
        this.isStockManaged = isStockManaged;
    }

    /**
     * Takes a boxed Double so a JSON null can arrive. Null becomes 0 instead of throwing a
     * NullPointerException on unboxing, so null stores 0.0 and 2.5 stores 2.5.
     */
    public void setMinimumStockAmount(Double minimumStockAmount) {
        this.minimumStockAmount = minimumStockAmount == null ? 0 : minimumStockAmount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNotesAlert(boolean notesAlert) {
        this.notesAlert = notesAlert;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceGross(double priceGross) {
        this.priceGross = priceGross;
    }

    public void setPurchasePrice(double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setVatPercent(int vatPercent) {
        this.vatPercent = vatPercent;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * An image id is a String, unlike the product's long id, and unknown JSON keys are skipped
     * here as well.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Image implements Serializable {

        /**
         * Built from Product.URL, so the two paths stay aligned: this gives "/article/image", and
         * URL_ITEM gives "/article/image/{{id}}".
         */
        public static final String URL = Product.URL + "/image";
        public static final String URL_ITEM = Product.URL + "/image/{{id}}";

        private String id;
        private String url;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
