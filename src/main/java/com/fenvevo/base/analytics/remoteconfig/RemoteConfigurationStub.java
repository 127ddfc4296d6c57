/*
 * No-op RemoteConfiguration that fetches nothing and stores nothing. Each lookup, live or cached,
 * returns null or false whatever identifier it is given.
 */
package com.fenvevo.base.analytics.remoteconfig;

import javax.inject.Inject;

import analytics.RemoteConfiguration;
import featureconfig.RemoteFeatureConfiguration;

public class RemoteConfigurationStub implements RemoteConfiguration {

    @Inject
    public RemoteConfigurationStub() {
        // empty
    }

    public void setNotifier(Notifier notifier) {
    }

    /**
     * Returns null even after setNotifier has been called, because setNotifier keeps no reference,
     * so callers must handle a missing notifier.
     */
    public Notifier getNotifier() {
        return null;
    }

    public void fetch(long cacheExpirationSeconds) {
    }

    public void clearCache() {
    }

    @Override
    public RemoteFeatureConfiguration remoteFeatureConfigurationForIdentifier(String identifier) {
        return null;
    }

    @Override
    public boolean boolForIdentifier(String identifier) {
        // Boolean lookups report false, so any flag read through this stub appears switched off.
        return false;
    }

    @Override
    public String stringForIdentifier(String identifier) {
        return null;
    }

    /**
     * The boxed numeric getters return null rather than zero, so unboxing the result into a
     * primitive throws NullPointerException.
     */
    public Double doubleForIdentifier(String identifier) {
        return null;
    }

    public Long longForIdentifier(String identifier) {
        return null;
    }

    @Override
    public boolean cachedBoolForIdentifier(String identifier) {
        return false;
    }

    public String cachedStringForIdentifier(String identifier) {
        return null;
    }

    public Double cachedDoubleForIdentifier(String identifier) {
        return null;
    }

    public Long cachedLongForIdentifier(String identifier) {
        return null;
    }

    public RemoteFeatureConfiguration cachedRemoteFeatureConfigurationForIdentifier(String identifier) {
        return null;
    }
}
