/*
 * Named group of Category items with an int image value; the same list is exposed through two
 * getters, and the group always reports itself as not initially expanded.
 */
package com.renrarex.online.old.model;

import java.util.List;

public class ParentCategory {
    private String name;
    private int image;
    private List<Category> mList;

    public ParentCategory(String name, int image, List<Category> mList) {
        this.name = name;
        this.image = image;
        this.mList = mList;
    }

    /**
     * Returns the same list object as getmList(), but typed as List<?>, so callers only get
     * elements as Object.
     */
    public List<?> getChildItemList() {
        return mList;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public List<Category> getmList() {
        return mList;
    }

    /**
     * Always false, whatever the list holds.
     */
    public boolean isInitiallyExpanded(){
        return false;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setmList(List<Category> mList) {
        this.mList = mList;
    }
}
