/*
 * Reads a document layout from JSON: a sender string plus header and footer lists of positioned
 * blocks, each with size, image and HTML metadata. Parsing is lenient throughout: a null object
 * becomes an empty one, missing numbers become 0, and non-object array entries are skipped, so
 * partial data still builds. Only parse separates absent data from empty data, by returning null.
 */
package app.model2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Document3 {
    private String sender;
    private ArrayList<Block> header;
    private ArrayList<Block> footer;

    public Document3(JSONObject json) {
        if (json == null) json = new JSONObject();
        sender = json.optString("sender", "");
        header = Block.parseList(json.optJSONArray("header"));
        footer = Block.parseList(json.optJSONArray("footer"));
    }

    /**
     * Null or an object with no keys gives null instead of a document with empty lists, so callers
     * can tell "no layout" apart from an empty one.
     */
    public static Document3 parse(JSONObject json) {
        if (json == null || json.length() == 0) return null;
        return new Document3(json);
    }

    public static class Block {
        private String id;
        private String type;
        private double x, y;
        private BlockMeta metaData;
        private int sortId;

        public Block(JSONObject json) {
            if (json == null) json = new JSONObject();
            id = json.optString("id");
            type = json.optString("type", "");
            x = json.optDouble("x", 0);
            y = json.optDouble("y", 0);
            metaData = new BlockMeta(json.optJSONObject("metaData"));
            sortId = json.optInt("sortId", 0);
        }

        /**
         * A null array gives an empty list. Entries that are not JSON objects are dropped, so
         * [{...}, 3, {...}] yields two blocks.
         */
        public static ArrayList<Block> parseList(JSONArray json) {
            ArrayList<Block> list = new ArrayList<>();
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    JSONObject o = json.optJSONObject(i);
                    if (o != null) {
                        list.add(new Block(o));
                    }
                }
            }
            return list;
        }
    }

    public static class BlockMeta {
        private double width, height;
        private String imageUrl;
        private String html;

        public BlockMeta(JSONObject json) {
            if (json == null) json = new JSONObject();
            width = json.optDouble("width", 0);
            height = json.optDouble("height", 0);
            imageUrl = json.optString("imageUrl");
            html = json.optString("html");
        }
    }
}
