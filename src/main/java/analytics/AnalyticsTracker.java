package analytics;

import android.os.Bundle;

/**
 * Records usage events and user properties.
 */
public interface AnalyticsTracker {

    void trackEvent(String eventName, Bundle eventProperties);

    void setUserID(String userID);

    void setUserProperty(String propertyName, String propertyValue);
}
