/*
 * Declares what an analytics backend offers the app: instance and app ids, event logging with
 * default parameters, reading, setting and clearing conditional user properties, and the current
 * time and screen details. Behavior comes entirely from the implementing class.
 */
package app.config;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

public interface AnalyticsEventSink {
    public String getAppInstanceId();

    public String getAppId();

    public void logEvent(String event, String name, Bundle params);

    public void setDefaultEventParameters(Bundle params);

    public List getConditionalUserProperties(String pattern, String propertyName);

    public Map getUserProperties(
        String pattern, String propertyName, boolean includeInternal);

    public void clearConditionalUserProperty(String name);

    public void setConditionalUserProperty(
        String json, String key, Bundle value);

    public int getMaxUserProperties(String property_name);

    public void removeConditionalEventListener(String event);

    public long getCurrentTimeMillis();

    public String getCurrentScreenName();

    public String getCurrentScreenClass();
}
