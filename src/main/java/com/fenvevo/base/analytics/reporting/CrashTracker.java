package com.fenvevo.base.analytics.reporting;

/**
 * Reports crashes and handled exceptions, tagged with the current user.
 */
public interface CrashTracker {

    void setUserIdentifier(String identifier);

    void logException(Throwable throwable);
}
