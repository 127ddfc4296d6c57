/*
 * Holds one booking thumbnail parsed from JSON through JsonWrapper: its type and list of image
 * URLs. BookingAssignmentData creates one thumbnail for each element of its thumbnails array.
 */
package app.booking;

import app.util.JsonWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BookingThumbnailData implements Serializable {
    // *****************************************************************************************************************
    // * ATTRIBUTE
    // *****************************************************************************************************************
    protected long thumbnailId;

    protected String type;
    protected ArrayList<String> imageUrls;


    // *****************************************************************************************************************
    // * KONSTRUKTOREN
    // *****************************************************************************************************************

    public BookingThumbnailData(JSONObject item) {
        JsonWrapper json = new JsonWrapper(item);

        // Not read from the JSON, so every instance starts with thumbnailId 0.
        this.thumbnailId    = 0;

        this.type           = json.getString("type");
        this.imageUrls      = json.getStringList("imageUrls");
    }
}
