/*
 * Error screen for status 409, which supplies the snackbar error icon and the 409 message to
 * ErrorFragment's shared layout.
 */
package com.renrarex.online.fragments.error;

import com.BuhlData.MeinBuero2.R;

/**
 * Fragment displays error 409
 *
 */
public class Error409Fragment extends ErrorFragment {
    @Override
    protected int getIconResId() {
        return R.drawable.ic_snackbar_error;
    }

    @Override
    protected int getMessageResId() {
        return R.string.error_409_message;
    }

    @Override
    protected String getLogTag() {
        return "Error409Fragment";
    }
}
