// Stand-in for Firebase Installations, which no registry here serves.
package com.google.firebase.installations;

/**
 * An installation's auth token.
 */
public abstract class InstallationTokenResult {

    public abstract String getToken();
}
