/*
 * Holds one document tag that is read from JSON and written back to it. An instance is built
 * either from a JSONObject, whose fields the constructor fills through jsonToDocumentTag, or empty
 * by the no-arg constructor and then the setters. fromJsonArray builds a list from an array of
 * such objects. toJSON writes the fields back under the same key names they were read from.
 */
package com.renrarex.online.old.model;

import app.util.JsonWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentTag implements Serializable {

    private String mId;
    private String mLabel;
    private String mBackgroundColor;
    private String mColor;
    /**
     * Boxed, so it stays null on an instance built with the no-arg constructor until setSystem
     * runs.
     */
    private Boolean mIsSystem;

    public DocumentTag(JSONObject json) {
        jsonToDocumentTag(json);
    }

    /**
     * jsonArray must not be null; an empty array gives an empty list.
     */
    public static ArrayList<DocumentTag> fromJsonArray(JSONArray jsonArray) {
        ArrayList<DocumentTag> documentTags = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Get the current JSON object.
            JSONObject json = jsonArray.optJSONObject(i);

            // optJSONObject yields null for entries that are not objects, so such entries are
            // skipped instead of failing the whole list.
            if (json != null) {
                // Create the model object from the JSON.
                documentTags.add(new DocumentTag(json));
            }
        }
        return documentTags;

    }

    public void jsonToDocumentTag(JSONObject json) {
        JsonWrapper wrapper = new JsonWrapper(json);
        mId = wrapper.getString("id");
        mLabel = wrapper.getString("label");
        mBackgroundColor = wrapper.getString("backgroundColor");
        mColor = wrapper.getString("color");
        mIsSystem = wrapper.getBoolean("isSystem");
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt leaves out any key whose field is null, so a partly filled tag gives a smaller
        // object.
        json.putOpt("id", mId);
        json.putOpt("label", mLabel);
        json.putOpt("backgroundColor", mBackgroundColor);
        json.putOpt("color", mColor);
        json.putOpt("isSystem", mIsSystem);
        return json;
    }

    public DocumentTag() {
    }//default

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public String getColor() {
        return mColor;
    }

    public String getID() {
        return mId;
    }

    public String getLabel() {
        return mLabel;
    }

    public Boolean isSystem() {
        return mIsSystem;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public void setID(String ID) {
        this.mId = ID;
    }

    public void setLabel(String label) {
        this.mLabel = label;
    }

    public void setSystem(Boolean system) {
        this.mIsSystem = system;
    }

    @Override
    public String toString() {
        // Only id and label are printed; the colors and the system flag are left out.
        return "DocumentTag{" +
                "mId='" + mId + '\'' +
                ", mLabel='" + mLabel + '\'' +
                '}';
    }
}
