/*
 * Immutable holder of a name, an int image value and an enabled flag, all set once in the
 * constructor and exposed only through getters.
 */
package com.renrarex.online.old.model;

public class Category {
    private String mName;
    private int mImage;
    private boolean mEnabled;
    public Category(String pName, int pImage, boolean pEnabled) {
        mName = pName;
        mImage = pImage;
        mEnabled = pEnabled;
    }

    public int getImage() {
        return mImage;
    }

    public String getName() {
        return mName;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
