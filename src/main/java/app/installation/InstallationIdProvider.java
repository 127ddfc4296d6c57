package app.installation;

import com.google.firebase.installations.g_2;

import tasks.i_2;

/**
 * Provides access to Firebase installation identifiers.
 */
public interface InstallationIdProvider {

    /**
     * Retrieve the Firebase Installation ID.
     *
     * @return task resolving to the installation ID
     */
    i_2<String> getId();

    /**
     * Retrieve an Installation auth token.
     *
     * @param forceRefresh whether a fresh token is requested
     * @return task resolving to the token result
     */
    i_2<g_2> getInstallationToken(boolean forceRefresh);
}
