/*
 * Detail screen for one offer, built on SalesDetailsActivity. It supplies the offer fragment, the
 * title, the OFFERS permission area and the editor intent. It keeps the live screen in a static
 * field that getInstance exposes. onAction reloads the fragment with the saved offer's id.
 */
package com.renrarex.online.old;

import android.content.Intent;
import android.os.Bundle;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.fragment.OfferDetailsFragment;
import com.renrarex.online.old.model.Offer;

/**
 * Detail screen for a single offer (route "offer"). It hosts an OfferDetailsFragment and is told
 * through onAction when OfferAddEditActivity has saved the offer.
 */
public class OfferDetailsActivity extends SalesDetailsActivity<OfferDetailsFragment> {

    private static OfferDetailsActivity instance;

    @Override
    public void onAction(Object obj) {
        // The object must be an Offer; any other type makes this cast throw a ClassCastException.
        showDocument(((Offer) obj).getId());
    }

    @Override
    protected OfferDetailsFragment createDetailsFragment() {
        return new OfferDetailsFragment();
    }

    @Override
    protected void showDocument(long id) {
        // Called from the base onPostCreate with the id read from the intent, where -1 means none,
        // and again from onAction.
        detailsFragment.loadOfferById(id);
    }

    @Override
    protected int getTitleRes() {
        return R.string.offer;
    }

    @Override
    protected String getPermissionArea() {
        return "OFFERS";
    }

    @Override
    protected Intent createEditIntent() {
        // The editor gets the offer and letter elements as the fragment holds them at the moment
        // edit is tapped.
        return new Intent(this, OfferAddEditActivity.class)
                .putExtra("offerDetails", detailsFragment.getOffer())
                .putExtra("letterElement", detailsFragment.getLetterElements());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so getInstance already returns this screen while the base
        // class builds the toolbar and fragment.
        instance = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that getInstance returns null once the screen is gone.
        instance = null;
    }

    /**
     * Null before onCreate and again after onDestroy.
     */
    public static OfferDetailsActivity getInstance() {
        return instance;
    }
}
