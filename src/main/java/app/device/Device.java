package app.device;

import android.content.Context;

import app.logging.Log;
import app.cardreader.CardReaderManager;
import app.cardreader2.CardReaderDeviceInfo;
import app.cardreader2.ConnectionMode;
import app.cardreader2.ErrorCode;
import app.cardreader2.ReaderResponse;
import terminal.protocol.MessageException;

import java.util.List;

/**
 * Abstract device base class.
 */
public abstract class Device {

    // --------------------------------------------------------------------------
    // NESTED CLASSES
    //
    /**
     * Device hardware IDs.
     */
    public enum DeviceId {
        /**
         * Each hardware ID fixes its type and model when declared. The fields are public and not
         * final, and an enum constant is a single shared instance, so any assignment through one
         * reference is seen by every user of that constant.
         */
        ID_UNKNOWN(DeviceType.TYPE_UNKNOWN, DeviceModel.MODEL_UNKNOWN),
        ID_SUMUP(DeviceType.TYPE_SUMUP, DeviceModel.MODEL_SUMUP);

        // --------------------------------------------------------------------------
        // PUBLIC MEMBERS
        //
        /**
         * Device type.
         */
        public DeviceType type;

        /**
         * Device model.
         */
        public DeviceModel model;

        // --------------------------------------------------------------------------
        // LIFECYCLE
        //
        /**
         * Constructor.
         *
         * @param type      Device type.
         * @param model     Device model.
         */
        DeviceId(DeviceType type, DeviceModel model) {

            this.type = type;
            this.model = model;
        }

        // --------------------------------------------------------------------------
        // GETTERS
        //
        /**
         * Gets the device type.
         *
         * @return Device type.
         */
        public DeviceType getType() {

            return type;
        }

        // --------------------------------------------------------------------------
        // STRING CONVERSION
        //
        /**
         * Gets a string representation of this object.
         *
         * @return  String.
         */
        @Override
        public String toString() {

            // Both fields must be non-null here. The declared constants always pass non-null
            // values. Example: ID_SUMUP gives "Device: Type=TYPE_SUMUP, Model=MODEL_SUMUP".
            return (String.format("Device: Type=%s, Model=%s", type.toString(), model.toString()));
        }
    }

    public enum DeviceModel {
        MODEL_UNKNOWN,
        MODEL_SUMUP
    }

    public enum DeviceType {
        TYPE_UNKNOWN,
        TYPE_SUMUP
    }

    /**
     * States that the connection to the device can be in.
     */
    public enum ConnectionState {

        /**
         * STATE_READY is only the initial value. start() moves to STATE_STARTED and stop() moves
         * to STATE_STOPPED, each only when its hook reports success. Nothing shown moves the state
         * back to STATE_READY.
         */
        STATE_READY,
        STATE_STARTED,
        STATE_STOPPED,
    }

    /**
     * Abstract device listener.
     */
    public interface DeviceListener {

        /**
         * Called if an error occurred while processing a device command.
         *
         * @param device Device instance.
         * @param psResponses List of responses as received from the device. This list may be
         *                      null if no responses were received.
         * @param pbErrorCode    Error code.
         */
        void onError(Device device, List<ReaderResponse> psResponses, ErrorCode pbErrorCode);

        /**
         * Called if the device has finished initialization and is ready to use.
         *
         * @param device Device instance.
         */
        void onReady(Device device);

        /**
         * Called if the device has been started.
         *
         * @param device Device instance.
         */
        void onStarted(Device device);

        /**
         * Called if the device has been stopped.
         *
         * @param device Device instance.
         */
        void onStopped(Device device);

        /**
         * Called when asynchronous messages have been processed and responses received.
         *
         * @param device Device instance.
         * @param responses List of responses as received from the device.
         */
        void onProcessedMessage(Device device, List<ReaderResponse> responses);

        /**
         * Called when the initialization of the device has finished and device information has
         * been read.
         *
         * @param device Device instance.
         */
        void onDeviceInfoReceived(Device device);

        /**
         * Called if an error occurred during device information detection.
         *
         * @param e         Message exception.
         * @param connectionMode The connection mode specified for the device.
         */
        void onDeviceInfoError(MessageException e, ConnectionMode connectionMode);

        /**
         * Called when a command to wait for card has returned to indicate it is complete.
         *
         * @param device Device instance.
         * @param response Card result.
         */
        void onWaitingForCardResultPinPlus(Device device, ReaderResponse response);

        /**
         * Called when a command to enter protected mode completed.
         *
         * @param device       Device instance.
         * @param response Command result.
         */
        void onEnteredProtectedMode(Device device, ReaderResponse response);

        /**
         * Called when a file load preparation command completed.
         *
         * @param device Device instance.
         */
        void onPrepareFileLoadResult(Device device);

        /**
         * Called when a file load command completed.
         *
         * @param device Device instance.
         */
        void onLoadFileResult(Device device);

        /**
         * Called when a status request has returned.
         * @param device Device instance.
         * @param response Request result.
         */
        void onCardStatusResult(Device device, ReaderResponse response);

        /**
         * Called once the please-wait display command has returned a response.
         */
        void onDisplayTextPleaseWait(Device device);
    }

    // --------------------------------------------------------------------------
    // PRIVATE MEMBERS
    //
    /**
     * Connection state.
     */
    public ConnectionState state = ConnectionState.STATE_READY;

    /**
     * Connection instance.
     */
    private CardReaderManager connection;

    /** Listener object. */
    public DeviceListener listener;

    /** Error code. */
    private int errorCode;

    /** Message. */
    private String message;

    /**
     * Device hardware ID.
     */
    private DeviceId deviceId;

    // --------------------------------------------------------------------------
    // LIFECYCLE
    //
    /**
     * Constructor.
     *
     * @param connection Connection instance.
     * @param deviceId   Device hardware ID.
     */
    public Device(CardReaderManager connection, DeviceId deviceId) {

        // The connection is required by getContext() and getConnection() callers, so it is
        // expected to be non-null.
        super();

        // Store members.
        this.connection = connection;
        this.deviceId = deviceId;
    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    //
    /**
     * Convenience method to call error callback
     *
     * @param errorCode Error code.
     */
    public final void notifyError(ErrorCode errorCode) {

        // This first log line is written on every call, even when no listener is set.
        Log.debug("onError(): " + errorCode);

        // The listener is null before start() and after stop(), so errors raised then are only
        // logged.
        if (listener != null) {

            Log.debug("onError(): " + errorCode);
            // No responses are passed here; the listener contract allows a null list.
            listener.onError(this, null, errorCode);
        }
    }

    /**
     * Starts the device.
     *
     * @param listener Listener to notify about results.
     *
     * @return True if the device could be started.
     */
    public boolean start(DeviceListener listener) {

        // The listener is set before onStart() runs, so the subclass hook already sees the new
        // listener (PinPlusDevice hands it to its reader thread).
        this.listener = listener;
        boolean success = onStart();
        if (success) {
            // On failure the previous state is kept. A failed start does not mark the device as
            // stopped.
            state = ConnectionState.STATE_STARTED;
        }
        return success;
    }

    /**
     * Stops the device.
     *
     * @return True if the device could be stopped.
     */
    public boolean stop() {

        // The listener is cleared before onStop() runs, so callbacks triggered during shutdown do
        // not reach it through this field.
        listener = null;
        boolean success = onStop();
        if (success) {
            state = ConnectionState.STATE_STOPPED;
        }
        return success;
    }

    /**
     * Disconnects the device.
     */
    public abstract void disconnect();

    // --------------------------------------------------------------------------
    // GETTERS
    //
    /**
     * Gets the error code of the device.
     *
     * @return Error code.
     */
    public int getErrorCode() {

        // This is the base value. PinPlusDevice overrides this method and returns the battery
        // state once device info is available.
        return errorCode;
    }

    /**
     * Gets a context that can be used e.g. to access preferences or load resources.
     *
     * @return Context.
     */
    public Context getContext() {

        // Delegates to the connection, so a null connection fails here.
        return connection.getContext();
    }

    /**
     * Gets the device hardware ID.
     *
     * @return Device hardware ID.
     */
    public final DeviceId getDeviceId() {

        return deviceId;
    }

    /**
     * Gets the device information provided by the device protocol.
     *
     * @return Terminal device information. Will be null if no device information is available.
     */
    public abstract CardReaderDeviceInfo getProtocol();

    /**
     * Gets the connection instance.
     *
     * @return Connection instance.
     */
    public CardReaderManager getConnection() {

        return connection;
    }

    /**
     * Checks if the device is connected successfully.
     *
     * @return True if the device is connected successfully.
     */
    public abstract boolean isConnected();

    /**
     * Checks if the device is already running.
     *
     * @return True if the device is already running.
     */
    public abstract boolean isRunning();

    // --------------------------------------------------------------------------
    // HOOKS
    //
    /**
     * Called when the device is to be started.
     *
     * @return True if the device could be started successfully.
     */
    public abstract boolean onStart();

    /**
     * Called when the device is to be stopped.
     *
     * @return True if the device could be stopped successfully.
     */
    public abstract boolean onStop();

    // --------------------------------------------------------------------------
    // SETTERS
    //
    public void setMessage(String message) {

        this.message = message;
    }
}
