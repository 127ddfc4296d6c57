/*
 * Shows a bank list under an overlay of eight fixed bank tiles and turns a tile tap into a bank
 * code for the view model. onFragmentInit looks up the overlay and tile views, onDataLoaded
 * attaches this fragment as their click listener, and clearViews drops the references again. A tap
 * on a tile, or the search menu item, hides the overlay so the list below becomes reachable. A
 * tile tap also sends that tile's fixed bank name to setBankCode. Data is reloaded through the
 * view model on every resume.
 */
package com.renrarex.online.banking.pickBank;

import android.view.MenuItem;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.ListFragment;

import app.banking.Bank;
import app.banking.BankPickAdapter;
import app.banking.BankPickViewModel;
import app.contract2.Action;

import java.util.ArrayList;

public class BankingPickBankFragment extends ListFragment<BankPickViewModel, BankPickAdapter, Bank> {
    /**
     * Overlay that holds the tiles; every tile tap and the search action set it to GONE, and
     * nothing in this class makes it visible again.
     */
    private ConstraintLayout relTopLayer;
    /**
     * Tiles 1 to 8 match the ids bank_tile_1 to bank_tile_8, and onViewClick maps each id to its
     * own bank name.
     */
    private ConstraintLayout bankTile1;
    private ConstraintLayout bankTile2;
    private ConstraintLayout bankTile3;
    private ConstraintLayout bankTile4;
    private ConstraintLayout bankTile5;
    private ConstraintLayout bankTile6;
    private ConstraintLayout bankTile7;
    private ConstraintLayout bankTile8;
    @Override
    protected int getLayoutResId() { return R.layout.fragment_list_bank_top_layer; }

    @Override
    protected int getOptionsMenuId() {
        return R.menu.menu_list;
    }

    @Override
    protected String getLogTag() {
        return "BankingPickBankFragment";
    }

    @Override
    protected boolean shouldReloadOnResume() {
        // Reloads on every resume, not only on first display.
        return true;
    }

    @Override
    protected void loadData() {
        viewModel.reload();
    }

    @Override
    protected BankPickAdapter createAdapter() {
        return new BankPickAdapter(this);
    }

    @Override
    protected Class<BankPickViewModel> getViewModelClass() {
        return BankPickViewModel.class;
    }


    @Override
    protected void onDataLoaded(Action action, ArrayList<Bank> data) {
        super.onDataLoaded(action, data);
        // Tile listeners are attached on every data load, not at init. onFragmentInit must have
        // run before this, or the tile fields are still null here.
        bankTile1.setOnClickListener(this);
        bankTile2.setOnClickListener(this);
        bankTile3.setOnClickListener(this);
        bankTile4.setOnClickListener(this);
        bankTile5.setOnClickListener(this);
        bankTile6.setOnClickListener(this);
        bankTile7.setOnClickListener(this);
        bankTile8.setOnClickListener(this);
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        // Drops every view reference when the views are cleared. Any use of these fields before
        // onFragmentInit runs again will meet null.
        this.relTopLayer = null;
        this.bankTile1 = null;
        this.bankTile2 = null;
        this.bankTile3 = null;
        this.bankTile4 = null;
        this.bankTile5 = null;
        this.bankTile6 = null;
        this.bankTile7 = null;
        this.bankTile8 = null;
    }

    @Override
    protected void onFragmentInit(View root) {
        super.onFragmentInit(root);
        // findViewById returns null for an id missing from the layout, and onDataLoaded would then
        // throw on setOnClickListener.
        this.relTopLayer = root.findViewById(R.id.rel_top_layer);
        this.bankTile1 = root.findViewById(R.id.bank_tile_1);
        this.bankTile2 = root.findViewById(R.id.bank_tile_2);
        this.bankTile3 = root.findViewById(R.id.bank_tile_3);
        this.bankTile4 = root.findViewById(R.id.bank_tile_4);
        this.bankTile5 = root.findViewById(R.id.bank_tile_5);
        this.bankTile6 = root.findViewById(R.id.bank_tile_6);
        this.bankTile7 = root.findViewById(R.id.bank_tile_7);
        this.bankTile8 = root.findViewById(R.id.bank_tile_8);
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // Search hides the overlay and consumes the click by returning true; every other item goes
        // to the base class.
        if (id ==R.id.action_search) {
            this.relTopLayer.setVisibility(View.GONE);
            return true;
        }
        return super.onMenuItemClick(item);
    }
    @Override
    public void onViewClick(int id, View view) {

        // Each branch hides the overlay first and then passes a fixed name as the bank code; a tap
        // on bank_tile_5, for example, calls setBankCode("Postbank").
        if (id == R.id.bank_tile_1) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("Sparkasse");
        }
        else if (id == R.id.bank_tile_2) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("Commerzbank");
        }
        else if (id == R.id.bank_tile_3) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("Deutsche Bank");
        }
        else if (id == R.id.bank_tile_4) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("Volksbank");
        }
        else if (id == R.id.bank_tile_5) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("Postbank");
        }
        else if (id == R.id.bank_tile_6) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("PayPal");
        }
        else if (id == R.id.bank_tile_7) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("N26");
        }
        else if (id == R.id.bank_tile_8) {
            this.relTopLayer.setVisibility(View.GONE);
            this.viewModel.setBankCode("ING Diba");
        }
        else super.onViewClick(id, view);
    }
}
