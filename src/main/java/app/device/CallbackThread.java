package app.device;

import app.cardreader2.ErrorCode;
import app.cardreader2.ReaderResponse;

import java.util.List;

/**
 * Thread used to call back handlers via asynchronous callbacks.
 */
public class CallbackThread extends Thread {

    // --------------------------------------------------------------------------
    // PUBLIC MEMBERS
    //
    /** Client callback. */
    public final Device.DeviceListener listener;

    // --------------------------------------------------------------------------
    // LIFECYCLE
    //
    /**
     * Constructor.
     *
     * @param listener Client callback.
     */
    public CallbackThread(Device.DeviceListener listener) {

        // The listener is captured once. Later changes to Device.listener, including clearing it
        // in stop(), do not reach this thread.
        super();
        this.listener = listener;
    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    //
    /**
     * Called when an error has occurred.
     *
     * @param device Device instance.
     * @param error      Error code.
     * @param responses  List of responses.
     */
    public void dispatchError(Device device, ErrorCode error, List<ReaderResponse> responses) {

        // With no listener, the error is dropped silently.
        if (listener != null) {

            // The listener takes the responses before the error code, which is the reverse of this
            // method's parameter order.
            listener.onError(device, responses, error);
        }
    }
}
