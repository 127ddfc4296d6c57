package app.device;

import app.logging.Log;
import app.cardreader.CardReaderManager;
import app.cardreader.DeviceUtils;
import app.cardreader2.CardReaderDeviceInfo;
import app.cardreader2.CardReaderError;
import app.cardreader2.CommandWithTimeout;
import app.cardreader2.ConnectionMode;
import app.cardreader2.ReaderCommand;
import app.cardreader2.ReaderParameters;
import app.cardreader2.ReaderResponse;
import app.codec.HexCodec;
import app.pinplus.AdapterEvents;
import app.pinplus.PinPlusAdapter;
import app.pinplus.ResponseCallback;
import app.command.Command;
import app.command.FileLoadCommand;
import app.command.PrepareFileLoadCommand;
import app.command.TimeoutCommand;
import app.validation.ResponseValidator;
import terminal.protocol.MessageException;
import terminal.protocol.PinPlusDeviceInfo;
import terminal.protocol.UnprotectedCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Handles a PIN+ card reader device.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused", "UnusedReturnValue", "WeakerAccess"})
public class PinPlusDevice extends Device implements AdapterEvents.Listener  {

    // The adapter is not created here. createAdapter() must run before start(), because
    // isConnected() and isRunning() both need a non-null adapter.
    public PinPlusDevice(CardReaderManager connection, DeviceId deviceId, ReaderParameters config) {

        super(connection, deviceId);
        this.config = config;
    }

    // --------------------------------------------------------------------------
    // PRIVATE MEMBERS
    //
    /** Enable state. */
    private boolean enabled;

    /** PinPlus adapter instance. */
    private PinPlusAdapter adapter;

    /** Reader config. */
    public ReaderParameters config;

    /** Reader thread. */
    private ReaderThread readerThread = null;

    /** Device information block. */
    private PinPlusDeviceInfo deviceInfo;

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    //
    /**
     * Creates the adapter instance.
     */
    public void createAdapter() {

        // Passing this device as the adapter listener routes adapter readiness to onReady() and
        // transport errors to onError().
        adapter = new PinPlusAdapter(getContext(), config, this);
    }

    // --------------------------------------------------------------------------
    // PRIVATE METHODS
    //
    /**
     * Handles a transport error of the IO thread.
     *
     * @param error Error code.
     * @param responses Responses received before the error.
     */
    private void handleTransportError(CardReaderError error, List<ReaderResponse> responses) {

        // Two cases. Before the device is running (during detection), a transport error stops the
        // device and unregisters it from the connection. While running, the reader thread is
        // aborted and the error goes to the listener through that thread.
        Log.debug("onTransportError() " + error);
        if (!isRunning()) {

            Log.warn("Device not ready, failing detection");
            // stop() clears the listener and closes the adapter, so nothing further is reported to
            // the client on this path.
            stop();
            getConnection().setDevice(null);
        } else {

            // readerThread is null after onStop(), so errors that arrive after a stop are dropped
            // here.
            if (readerThread == null) {

                Log.info("reader thread is already dead, ignoring");
                return;
            }

            readerThread.abort();
            // The responses are null for adapter-level errors, or the partial list collected by
            // sendCommands().
            readerThread.dispatchError(this, error, responses);
        }
    }

    /**
     * Queues a command to be sent to device.
     *
     * @param command Command to be send
     * @return true if command queued succesfully to be send
     */
    private boolean queueCommand(final Command command) {

        // This returns false only when interrupted. When the device is not running, the error is
        // reported through notifyError() and true is still returned, so true does not prove the
        // command was queued.
        try {

            if (isRunning()) {
                Objects.toString(command);
                // enqueue may block and can be interrupted, which is the only path to a false
                // return.
                readerThread.enqueue(command);
            } else {

                notifyError(CardReaderError.GENERAL_ERROR);
            }
            return true;
        } catch (InterruptedException e) {

            // Interrupted while queueing the command.
            return false;
        }
    }

    /**
     * Shuts down the adapter.
     */
    private void shutdownAdapter() {

        if (adapter != null) {

            adapter.shutdown();
        } else {

            // The adapter is null before createAdapter() and after onStop().
            throw new IllegalStateException("PinPlusAdapter is null");
        }
    }

    // --------------------------------------------------------------------------
    // PUBLIC METHODS
    //
    /**
     * Sends a list of commands.
     *
     * A message event is dispatched to the caller when a complete response list for the command
     * list is received.
     *
     * @param commands  Command list.
     *
     * @return True if the commands have been sent successfully.
     */
    public boolean sendCommands(final List<CommandWithTimeout> commands) {

        // One callback is shared by all commands in the list. Responses accumulate in order, and
        // the listener is called once, when the count reaches the list size. Example: with 3
        // commands, onProcessedMessage fires after the third response. An empty list queues
        // nothing, returns true and never calls the listener.
        ResponseCallback callback = new ResponseCallback() {

            // A list to assemble messages from commands
            final List<ReaderResponse> responses = new ArrayList<>();

            // Handle received responses.
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                // Add result to assemble a result set
                responses.add(new ReaderResponse(pbReceived));

                // Check if a message has been assembled
                if(responses.size() == commands.size()) {

                    responses.size();

                    // Dispatch message to be handled
                    if (listener != null) {

                        listener.onProcessedMessage(PinPlusDevice.this, responses);
                    }
                }
            }

            @Override
            public void onError(CardReaderError error) {

                // The responses gathered so far are passed on, so the listener sees what arrived
                // before the failure.
                handleTransportError(error, responses);
            }
        };

        for (CommandWithTimeout command : commands) {

            // If queueing fails partway through, the commands already queued stay queued and false
            // is returned.
            if(!queueCommand(new TimeoutCommand(callback, command))) {

                Log.debug("Error queueing commands");
                return false;
            }
        }

        return true;
    }

    /**
     * Attaches a callback to the adapter
     *
     */
    public void setResultHandler(ResponseCallback callback) {

        // Requires a created adapter; fails before createAdapter() or after onStop().
        adapter.setCallback(callback);
    }

    /**
     * Sends text to device.
     *
     * Returns immediately.
     *
     * @param text Text
     * @return True if the commands has beeen sent/queued successfully.
     */
    public boolean sendText(final String text) {

        // The text is sent with a timeout of 5000. Its response triggers a device info read, not a
        // direct listener callback.
        return queueCommand(new TimeoutCommand(new ResponseCallback() {

            /** Called when the reception of the response for a command has completed. */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                // Chaining here means the listener next hears from onDeviceInfoReceived() or an
                // error.
                readDeviceInfo();
            }

            @Override
            public void onError(CardReaderError error) {

                // Errors go through onError(), which passes null responses to the transport error
                // handling.
                PinPlusDevice.this.onError(error);
            }
        }, new CommandWithTimeout(text, 5000)));
    }

    /**
     * Sends a list of messages to the adapter.
     *
     * @param messages  List of unprotected messages to be sent
     */
    public void sendMessages(final List<UnprotectedCommand> messages) {

        if (adapter != null) {

            // This goes straight to the adapter and bypasses the reader thread queue and its
            // per-command callbacks.
            adapter.send(messages);
        } else {

            throw new IllegalStateException("PinPlusAdapter is null");
        }
    }

    /**
     * Puts the device into protected mode.
     *
     * Returns immediately.
     *
     * @return True if the command has beeen sent successfully.
     */
    public boolean enterProtectedMode() {

        // Send enter protected mode command with callback
        return queueCommand(new Command(ReaderCommand.EnterProtectedMode,
                new ResponseCallback() {

            /**
             * Handles the command result.
             *
             * @param pbReceived Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                if (listener != null) {

                    listener.onEnteredProtectedMode(PinPlusDevice.this, new ReaderResponse(pbReceived));
                }
            }

            @Override
            public void onError(CardReaderError error) {

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Wait for a card event.
     *
     * Returns immediately.
     *
     * @return True if the command has beeen sent successfully.
     */
    public boolean waitForCard() {

        // Send wait for card command with callback
        return queueCommand(new Command(ReaderCommand.WaitForCard,
                new ResponseCallback() {

            /**
             * Handles the command result.
             *
             * @param pbReceived Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                if (listener != null) {

                    listener.onWaitingForCardResultPinPlus(PinPlusDevice.this, new ReaderResponse(pbReceived));
                }
            }

            @Override
            public void onError(CardReaderError error) {

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Leaves protected mode unencrypted and then requests the device information.
     *
     * Returns immediately.
     *
     * @return True if the command has beeen sent/queued successfully.
     */
    public boolean leaveProtectedMode() {

        // A successful response is followed by a device info read, so the caller's completion
        // signal is onDeviceInfoReceived().
        return queueCommand(new Command(ReaderCommand.LeaveProtectedModeUnencrypted,
                new ResponseCallback() {

            /**
             * Handles result and starts the command to read the device information.
             *
             * @param pbReceived Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                readDeviceInfo();
            }

            @Override
            public void onError(CardReaderError error) {

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Sends raw data to the device.
     *
     * @param pbData Data to send.
     * @param blob Treat data as blob
     *
     * @return True if the command has beeen sent/queued successfully.
     */
    public boolean loadFile(final byte[] pbData, boolean blob) {

        return queueCommand(new FileLoadCommand(pbData, blob, new ResponseCallback() {

            /**
             * Handles the command result.
             *
             * @param pbReceived Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                // Success is decided by the response content, not just by a response arriving.
                if (ResponseValidator.isSuccess(pbReceived)) {

                    if (listener != null) {

                        listener.onLoadFileResult(PinPlusDevice.this);
                    }
                } else {

                    Log.debug("Load file failed: " + HexCodec.bytesToHexString(pbReceived, false));

                    // A rejected load is reported through the reader thread without the response
                    // bytes. prepareFileLoad() passes them to the listener instead.
                    readerThread.notifyError(PinPlusDevice.this, CardReaderError.GENERAL_ERROR);
                }
            }

            @Override
            public void onError(CardReaderError error) {

                Log.debug("Exception: " + error);

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Puts device into load mode.
     *
     * @param pbData Data to send.
     *
     * @return True if the command has beeen sent/queued successfully.
     */
    public boolean prepareFileLoad(final byte[] pbData) {

        return queueCommand(new PrepareFileLoadCommand(ReaderCommand.PrepareFileLoad, pbData,
                new ResponseCallback() {

            /**
             * Handles the command result.
             *
             * @param pbReceived Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                if (ResponseValidator.isSuccess(pbReceived)) {

                    if (listener != null) {

                        listener.onPrepareFileLoadResult(PinPlusDevice.this);
                    }
                } else {

                    Log.debug("Prepare file load failed: " + HexCodec.bytesToHexString(pbReceived, false));

                    if (listener != null) {

                        // The rejected response is handed over so the listener can inspect it.
                        listener.onError(PinPlusDevice.this, Collections.singletonList(new ReaderResponse(pbReceived)), CardReaderError.GENERAL_ERROR);
                    }
                }
            }

            @Override
            public void onError(CardReaderError error) {

                Log.debug("Error: " + error);

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Sends the command to initialize a transaction.
     *
     * Returns immediately.
     *
     * @return True if the command has beeen sent/queued successfully.
     */
    public boolean initTransaction() {

        // The single response is delivered through onProcessedMessage() as a one-element list, the
        // same path sendCommands() uses.
        return queueCommand(new Command(ReaderCommand.InitTransaction, new ResponseCallback() {

            /**
             * Handles the command result.
             *
             * @param pbReceived
             *            Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {


                // Remove completed command from stack
                readerThread.acknowledge();

                if (listener != null) {

                    listener.onProcessedMessage(PinPlusDevice.this, Collections.singletonList(new ReaderResponse(pbReceived)));
                }
            }

            @Override
            public void onError(CardReaderError error) {

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Requests the current device and card status.
     *
     * Returns immediately.
     *
     * @return True if the command has beeen sent/queued successfully.
     */
    public boolean readCardStatus() {

        return queueCommand(new Command(ReaderCommand.CardStatus, new ResponseCallback() {

            /**
             * Handles the command result.
             *
             * @param pbReceived
             *            Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                // Remove completed command from stack
                readerThread.acknowledge();

                if (listener != null) {

                    listener.onCardStatusResult(PinPlusDevice.this, new ReaderResponse(pbReceived));
                }
            }

            @Override
            public void onError(CardReaderError error) {

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Displays a please-wait text on the device.
     *
     * Returns immediately.
     *
     * @return True if the command has been sent/queued successfully.
     */
    public boolean displayPleaseWait() {

        return queueCommand(new Command(ReaderCommand.DisplayTextPleaseWait, new ResponseCallback() {

            /**
             * Handles the command result.
             *
             * @param pbReceived Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                if (listener != null) {

                    listener.onDisplayTextPleaseWait(PinPlusDevice.this);
                }
            }

            @Override
            public void onError(CardReaderError error) {

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Requests the device information.
     *
     * Returns immediately.
     *
     * @return True if the command has been sent/queued successfully.
     */
    public boolean readDeviceInfo() {

        return queueCommand(new Command(ReaderCommand.DeviceInfo, new ResponseCallback() {

            /**
             * Parses the device information and notifies the listener.
             *
             * @param pbReceived Result.
             */
            @Override
            public void onResult(byte[] pbReceived) {

                HexCodec.bytesToHexString(pbReceived, false);

                // Remove completed command from stack
                readerThread.acknowledge();

                // Try to parse the device info block
                try {

                    // deviceInfo is replaced only when parsing succeeds. On failure the previous
                    // value, if any, is kept.
                    deviceInfo = new PinPlusDeviceInfo(new ReaderResponse(pbReceived));
                } catch (MessageException e) {

                    Log.debug("Error parsing PIN+ device info");

                    // In test mode the parse failure propagates out of the callback instead of
                    // being reported to the listener.
                    if (CardReaderManager.getInstance().isTestMode()) {

                        throw e;
                    } else {

                        // Dispatch a device info message exception.
                        readerThread.reportDeviceInfoError(e, config.getConnectionMode());
                    }

                    // Report the failure through the error callback
                    onError(CardReaderError.GENERAL_ERROR);
                    // Returning here means the listener never gets onDeviceInfoReceived() for a
                    // block that failed to parse.
                    return;
                }

                Objects.toString(deviceInfo);

                // Shut down the adapter for PIN+ models on Bluetooth Smart with newer firmware
                if (DeviceUtils.isPinPlusModel(config.getReaderType()) &&
                        config.getConnectionMode() == ConnectionMode.BLUETOOTH_SMART &&
                        getProtocol().getFirmwareVersionInt() >= 0x1002408) {

                    // getProtocol() is non-null in the condition above because deviceInfo was just
                    // set. shutdownAdapter() throws if the adapter has already been released. The
                    // listener is still notified afterwards.
                    shutdownAdapter();
                }

                if (listener != null) {

                    listener.onDeviceInfoReceived(PinPlusDevice.this);
                }
            }

            @Override
            public void onError(CardReaderError error) {

                PinPlusDevice.this.onError(error);
            }
        }));
    }

    /**
     * Gets the device error code (as battery state if device info is available).
     *
     * @return Error code.
     */
    @Override
    public int getErrorCode() {

        // Before device info is parsed this returns the base class value; afterwards it returns
        // the battery state.
        if (getDeviceInfo() != null) {

            return getDeviceInfo().getBatteryState();
        } else {

            return super.getErrorCode();
        }
    }

    /**
     * Gets the device information provided by the device protocol.
     *
     * @return Terminal device information. Will be null if no device information is available.
     */
    @Override
    public CardReaderDeviceInfo getProtocol() {

        if (deviceInfo == null) {
            return null;
        }
        // The terminal info is rebuilt from the current config on every call.
        return deviceInfo.toTerminalInfo(config);
    }

    // --------------------------------------------------------------------------
    // DEVICE OVERRIDES
    //
    /**
     * Starts the reader thread.
     *
     * @return True if the thread could be started.
     */
    @Override
    public boolean onStart() {

        // Check if the reader thread is already running.
        if (readerThread == null || !readerThread.isAlive()) {

            // Check if the reader is already connected.
            if (isConnected()) {

                // Start separate thread for device transport IO and commands
                readerThread = new ReaderThread(this, adapter, listener);
                // The thread receives the adapter and the listener current at this moment. A later
                // start() creates a new thread only once this one has died.
                readerThread.start();
                return true;
            }
        }

        // False both when a live reader thread already exists and when the adapter is not started,
        // so start() leaves the state unchanged in either case.
        return false;
    }

    /**
     * Stops the reader thread.
     *
     * @return True if the thread could be stopped successfully.
     */
    @Override
    public boolean onStop() {

        // The return value reports only whether a reader thread existed. The adapter is closed
        // either way.
        boolean wasRunning;

        if (readerThread != null) {

            // Shutdown blocking event listener thread
            readerThread.shutdown();
            // With the thread reference cleared, later transport errors are ignored by
            // handleTransportError().
            readerThread = null;
            wasRunning = true;
        } else {

            wasRunning = false;
        }

        // Disable device
        if (adapter != null) {

            adapter.close();
            // After this, isConnected() and isRunning() are false, and createAdapter() is needed
            // before the device can start again.
            adapter = null;
        }
        return wasRunning;
    }

    /**
     * Disconnects the reader.
     */
    @Override
    public void disconnect() {

        // The adapter is stopped but its reference is kept, so it must be non-null here.
        adapter.stop();
    }

    /**
     * Checks if the device is currently connected.
     *
     * @return True if the device is connected.
     */
    @Override
    public boolean isConnected() {

        return (adapter != null) && adapter.isStarted();
    }

    /**
     * Checks if the device is currently running.

     * @return True if the device is running.
     */
    @Override
    public boolean isRunning() {

        // Both a live adapter and the started state are required. Closing the adapter in onStop()
        // alone is enough to make this false.
        return (adapter != null) && state == ConnectionState.STATE_STARTED;
    }

    // --------------------------------------------------------------------------
    // LISTENER OVERRIDES
    //
    /**
     * Called when reading or writing is ready/available.
     */
    @Override
    public void onReady() {

        // Registering with the connection here is undone by handleTransportError() when detection
        // fails.
        getConnection().setDevice(this);
    }

    /**
     * Called when a transport error has occurred.
     *
     * @param error Device error.
     */
    @Override
    public void onError(CardReaderError error) {

        // Adapter-level errors carry no response list.
        handleTransportError(error, null);
    }

    // --------------------------------------------------------------------------
    // GETTERS & SETTERS
    //
    /**
     * Gets the device information block provided by the device.
     *
     * @return Class that contains device parameters tailored for the PIN+.
     */
    public PinPlusDeviceInfo getDeviceInfo() {

        return deviceInfo;
    }

    /**
     * Gets the enable state of the device.
     *
     * @return True if the device is enabled.
     */
    public boolean isEnabled() {

        return enabled;
    }

    /**
     * Sets the enable state of the device.
     *
     * @param enable True if the device is to be enabled.
     */
    public void setEnabled(boolean enable){

        this.enabled = enable;
    }
}
