package app.contract2;

/**
 * Fixed states for request results
 */
public enum ResultState {
    /**
     * No data and no error yet.
     */
    empty,

    /**
     * A request is currently running.
     */
    progress,

    /**
     * A request is finished, but failed.
     */
    failed,

    /**
     * Data has been loaded.
     */
    loaded
}
