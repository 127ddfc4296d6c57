package com.fenvevo.base.analytics.reporting;

import javax.inject.Inject;

/**
 * Tracker that discards every call, so nothing is reported.
 */
public class CrashTrackerStub implements CrashTracker {

    @Inject
    public CrashTrackerStub() {
        // empty
    }

    @Override
    public void setUserIdentifier(String identifier) {
        // stub method
    }

    @Override
    public void logException(Throwable throwable) {
        // stub method
    }
}
