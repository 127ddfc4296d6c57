package featureconfig;

/**
 * The server's configuration of one feature.
 */
public interface RemoteFeatureConfiguration {
}
