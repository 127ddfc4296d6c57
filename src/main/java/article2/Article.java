/*
 * Extends the base article with a category, a stock amount and a list of image URLs. An instance
 * is built either from an id and a name or from a backend JSON object, and search text is matched
 * against the inherited tags.
 */
package article2;

import app.util.JsonWrapper;

import java.util.ArrayList;

import org.json.JSONObject;

public class Article extends article.Article {
  protected int id;
  protected String category;
  protected int availableStock;
  protected ArrayList<String> images;

  public Article(int id, String name) {
    super();
    this.id = id;
    this.category = name;
    this.availableStock = -1;
    this.images = new ArrayList<>();
  }

  /**
   * Returns true as soon as one tag equals the search text, ignoring case; an article with no tags
   * never matches.
   */
  public boolean matches(String search) {
    boolean res = false;
    for (String tag : tags) {
      if (tag.equalsIgnoreCase(search)) {
        res = true;
        break;
      }
    }
    return res;
  }

  public Article(JSONObject data) {
    super(data);
    JsonWrapper json = new JsonWrapper(data);

    // Articles parsed from JSON always get id 0, and a null stock amount is stored as -1, the same
    // value the id constructor uses.
    this.id = 0;
    this.category = json.getString("category");
    this.availableStock =
        (json.isNull("availableStockAmount")) ? -1 : json.getInt("availableStockAmount");
    this.images = json.getStringList("images");
  }

  public String getCategory() {
    return category;
  }

  public String getImage(int index) {
    // An index outside the list, for example 2 when there are two images, yields an empty string
    // instead of throwing.
    return (index >= 0 && index < images.size()) ? images.get(index) : "";
  }

  public int getId() {
    return id;
  }
}
