package app.contract2;

/**
 * Result that also carries the action it belongs to.
 */
public class ActionResult<T> extends Result<T> {
    protected final Action action;

    /**
     * The super constructor always puts this result in the failed state.
     */
    public ActionResult(Action action, ApiError error) {
        super(error);
        this.action = action;
    }
}
