package app.installation;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

/**
 * Provides access to Firebase installation identifiers.
 */
public interface InstallationIdProvider {

    /**
     * Retrieve the Firebase Installation ID.
     *
     * @return task resolving to the installation ID
     */
    Task<String> getId();

    /**
     * Retrieve an Installation auth token.
     *
     * @param forceRefresh whether a fresh token is requested
     * @return task resolving to the token result
     */
    Task<InstallationTokenResult> getInstallationToken(boolean forceRefresh);
}
