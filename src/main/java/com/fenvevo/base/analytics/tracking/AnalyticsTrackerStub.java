/*
 * AnalyticsTracker that discards everything: screens, events, user ids and properties are accepted
 * and dropped, and flush has nothing to send.
 */
package com.fenvevo.base.analytics.tracking;

import android.os.Bundle;

import javax.inject.Inject;

import analytics.AnalyticsTracker;

public class AnalyticsTrackerStub implements AnalyticsTracker {

    @Inject
    public AnalyticsTrackerStub() {
        // empty
    }

    public void setCurrentScreen(String screenName) {
        // stub method
    }

    @Override
    public void trackEvent(String eventName, Bundle eventProperties) {
        // stub method
    }

    @Override
    public void setUserID(String userID) {
        // stub method
    }

    @Override
    public void setUserProperty(String propertyName, String propertyValue) {
        // stub method
    }

    public void setUserProperties(Bundle properties) {
        // stub method
    }

    public void flush() {
        // stub method
    }

    public void setEnabled(boolean enabled) {
        // stub method
    }

    /**
     * Reports false even after setEnabled(true), because setEnabled keeps no state, so code that
     * gates tracking on this flag will skip it.
     */
    public boolean isEnabled() {
        return false;
    }
}
