/*
 * View model base for cash register settings that runs loading and saving on new background
 * threads and posts the results. Subclasses define how saving works.
 */
package app.cashregister5;

import app.contract2.Action;

import app.contract2.Result;

import settings.CashRegisterSettings;
import settings.SettingsRepository;

import app.presenter.SelectionViewModel;

public abstract class CashRegisterSettingsViewModel extends SelectionViewModel<CashRegisterSettings> {
    public void loadInBackground() {
        new Thread(this::loadAsync).start();
    }

    public void saveInBackground() {
        new Thread(this::saveAsync).start();
    }

    protected abstract void saveAsync();

    /**
     * Posts the loaded settings under Action.load on success, or the error status otherwise.
     */
    protected void loadAsync() {
        Result<CashRegisterSettings> result = new SettingsRepository().load();
        if (result.isNotFailed()) {
            postData(Action.load, result.getData());
        } else {
            postStatus(Action.load, result.getError());
        }
    }

    /**
     * Compares the footer text of the receipt settings between the selected item and the current
     * data, returning true when they differ.
     */
    protected boolean isCreditNameChanged() {
        return !getSelectedItem().getReceiptSettings().getFooterText()
                .equals(getData().getReceiptSettings().getFooterText());
    }

    /**
     * Same comparison as above, applied to the header image URL of the receipt settings.
     */
    protected boolean isReceiptPrinterChanged() {
        return !getSelectedItem().getReceiptSettings().getHeaderImageUrl()
                .equals(getData().getReceiptSettings().getHeaderImageUrl());
    }
}
