/*
 * Order detail screen on top of SalesDetailsActivity: it supplies the order fragment, title,
 * "ORDERS" permission area and editor intent. It also copies the edit item and launching tab into
 * public fields. A static reference to the live screen is kept from onCreate until onDestroy and
 * returned by getInstance.
 */
package com.renrarex.online.old;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.fragment.OrderDetailsFragment;
import com.renrarex.online.old.model.Order;

/**
 * Detail screen for a single order (route "order"). It hosts an OrderDetailsFragment and is told
 * through onAction when OrderAddEditActivity has saved the order.
 */
public class OrderDetailsActivity extends SalesDetailsActivity<OrderDetailsFragment> {

    private static OrderDetailsActivity instance;
    /** The edit item and the launching tab, under the names that OrderDetailsFragment reads. */
    public MenuItem optionsMenuItem;
    public int openedFrom;

    @Override
    public void onAction(Object obj) {
        // obj must be an Order; the saved order's id goes back through showDocument.
        showDocument(((Order) obj).getId());
    }

    @Override
    protected OrderDetailsFragment createDetailsFragment() {
        return new OrderDetailsFragment();
    }

    @Override
    protected void showDocument(long id) {
        detailsFragment.setOrderId(id);
    }

    @Override
    protected int getTitleRes() {
        return R.string.order;
    }

    @Override
    protected String getPermissionArea() {
        return "ORDERS";
    }

    @Override
    protected Intent createEditIntent() {
        return new Intent(this, OrderAddEditActivity.class)
                .putExtra("orderDetails", detailsFragment.getOrder())
                .putExtra("letterElement", detailsFragment.getLetterElements());
    }

    @Override
    public void loadFromIntent() {
        super.loadFromIntent();
        // tabNum is set only by non-deep-link launches, so after a deep link openedFrom gets the
        // default 0.
        openedFrom = tabNum;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean shown = super.onCreateOptionsMenu(menu);
        // editMenuItem exists only once the base method has inflated the menu, so this copy must
        // follow the super call.
        optionsMenuItem = editMenuItem;
        return shown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so getInstance already returns this screen while the base
        // class builds it and loads the intent.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static OrderDetailsActivity getInstance() {
        return instance;
    }
}
