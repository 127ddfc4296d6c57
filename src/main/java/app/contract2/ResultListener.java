/*
 * Receives a request's result together with the action it answers.
 */
package app.contract2;

public interface ResultListener<T> {
    void onResult(Action action, Result<T> result);
}
