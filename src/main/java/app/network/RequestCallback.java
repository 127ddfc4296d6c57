package app.network;

/**
 * Callbacks of a BodyParser call, delivered on the main thread with the request code given to
 * BodyParser.execute(int).
 */
public final class RequestCallback {

    private RequestCallback() {
    }

    public interface ResponseListener<T> {

        default void onRequestStart(int requestCode) {
        }

        void onRequestSuccess(int requestCode, int statusCode, T body);

        /**
         * statusCode is the HTTP status or one of BackendRequest's negative codes; details is the
         * reply body as text (empty when there is none).
         */
        void onRequestError(int requestCode, int statusCode, String details);

        default void onRequestFinished(int requestCode) {
        }
    }
}
