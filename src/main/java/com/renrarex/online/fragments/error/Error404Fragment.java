/*
 * Error screen for status 404, which supplies the general error icon and the 404 message to
 * ErrorFragment's shared layout.
 */
package com.renrarex.online.fragments.error;

import com.BuhlData.MeinBuero2.R;

/**
 * Fragment displays error 404
 *
 */
public class Error404Fragment extends ErrorFragment {
    @Override
    protected int getIconResId() {
        return R.drawable.ic_error;
    }

    @Override
    protected int getMessageResId() {
        return R.string.error_404_message;
    }

    @Override
    protected String getLogTag() {
        return "Error404Fragment";
    }
}
