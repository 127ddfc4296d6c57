/*
 * Error screen for status 403, which supplies a closed-lock icon and the 403 message to
 * ErrorFragment's shared layout.
 */
package com.renrarex.online.fragments.error;

import com.BuhlData.MeinBuero2.R;

/**
 * Fragment displays error 403
 *
 */
public class Error403Fragment extends ErrorFragment {
    @Override
    protected int getIconResId() {
        return R.drawable.ic_lock_closed;
    }

    @Override
    protected int getMessageResId() {
        return R.string.error_403_message;
    }

    @Override
    protected String getLogTag() {
        return "Error403Fragment";
    }
}
