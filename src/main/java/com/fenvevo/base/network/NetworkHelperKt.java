/*
 * Converts an unexpected exception into an ApiResponse.Error after logging it.
 */
package com.fenvevo.base.network;

import logging.Logger;

import kotlin.jvm.internal.Intrinsics;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class NetworkHelperKt {

    public static final <T> ApiResponse.Error<T> handleUnexpectedError(Exception ex) {
        Intrinsics.checkNotNullParameter(ex, "ex");
        Logger.logError("handleUnexpectedError() for " + ex);
        // Timeouts, unknown hosts and failed connections get the connection message. Anything
        // else, such as a plain IOException, gets "Unknown error", and the exception detail
        // survives only in the log.
        return ((ex instanceof SocketTimeoutException) || (ex instanceof UnknownHostException) ||
                (ex instanceof ConnectException)) ? new ApiResponse.Error<>("Error connecting with"
                + " the server") : new ApiResponse.Error<>("Unknown error");
    }
}
