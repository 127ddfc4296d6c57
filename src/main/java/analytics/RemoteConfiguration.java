package analytics;

import featureconfig.RemoteFeatureConfiguration;

/**
 * Values configured on a server, looked up by identifier.
 */
public interface RemoteConfiguration {

    /**
     * Told when new values have been fetched.
     */
    interface Notifier {
    }

    RemoteFeatureConfiguration remoteFeatureConfigurationForIdentifier(String identifier);

    boolean boolForIdentifier(String identifier);

    String stringForIdentifier(String identifier);

    boolean cachedBoolForIdentifier(String identifier);
}
