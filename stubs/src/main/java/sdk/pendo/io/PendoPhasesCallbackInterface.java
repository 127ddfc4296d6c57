// Stand-in for the Pendo product analytics SDK (sdk.pendo.io), which no registry serves: no analytics server behind it; the session is kept in memory.
package sdk.pendo.io;

public interface PendoPhasesCallbackInterface {

    void onInitStarted();

    void onInitComplete();

    void onInitFailed();
}
