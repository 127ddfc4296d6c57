/*
 * Holds the settings shared by both dialog builders. For the title, the message and each button, a
 * nonzero resource id wins over the string, and an empty string with id 0 leaves that part out.
 */
package com.renrarex.online.core.dialog;

import android.view.View;

import java.util.ArrayList;

import app.dialog.ListItem;

public abstract class DialogOptions
{
    Object defaultResult = null;
    int customLayoutId = 0;
    View customView = null;
    String title = "";
    int titleId = 0;
    String message = "";
    int messageId = 0;
    String positiveText = "";
    int positiveTextId = 0;
    String neutralText = "";
    int neutralTextId = 0;
    String negativeText = "";
    int negativeTextId = 0;
    boolean cancelable = true;
    long timeout = 0;
    ArrayList<ListItem> items = new ArrayList<>();
    ListItem selectedItem = null;
    boolean selectable = true;
}
