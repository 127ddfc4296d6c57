/*
 * Keeps one process-wide manager that init creates and release drops, so getInstance returns null
 * before init and after release. The manager holds the context, config, test flag and the current
 * Device. startPinEntry builds and starts a PinPlusDevice, handing it this manager and the given
 * parameters. setDevice stores an attached device and calls the registered listener directly, so
 * setDeviceListener must run before a device is reported while an instance exists.
 */
package app.cardreader;

import android.content.Context;

import java.util.Objects;

import app.cardreader.config.ReaderConfig;
import app.cardreader.log.CardLog;

import app.cardreader2.ReaderSettings;
import app.cardreader2.ReaderParameters;

import app.device.Device;
import app.device.PinPlusDevice;

public class CardReaderManager {

  /**
   * Only the first call creates the instance; while one exists, later calls ignore their
   * arguments, so a new config or test flag applies only after release.
   */
  public static  void init(Context context, ReaderConfig config, boolean testMode) {
    CardLog.debug("Init()");
    if (instance == null) {
      instance = new CardReaderManager(context, config, testMode);
    }
  }

  /**
   * Clears only the static reference; the current device is neither stopped nor disconnected here,
   * which is left to closeDevice.
   */
  public static void release() {
    if (instance != null) {
      CardLog.debug("nullifying everything. Clearing instance:" + instance);
      instance = null;
    }
  }

  public static CardReaderManager getInstance() {
    Objects.toString(instance);
    return instance;
  }

  private static CardReaderManager instance = null;

  private final ReaderConfig config;
  private final boolean testMode;

  private Context context;
  private Device device;

  private CardReaderManager(Context context, ReaderConfig config, boolean testMode) {
    CardLog.debug("CardReaderManager() constructor");
    this.context = context;
    this.config = config;
    this.testMode = testMode;
  }

  public void startPinEntry(ReaderParameters parameters) {
    // Any previous device reference is overwritten without being stopped.
    device = new PinPlusDevice(this, Device.DeviceId.ID_SUMUP, parameters);
    device.setTransactionType("PIN+");
    ((PinPlusDevice) device).start();
  }

  /**
   * Checks the static instance, not this object, so a device reported after release is dropped
   * instead of being stored and announced.
   */
  public void setDevice(Device device) {
    Objects.toString(device);
    // the instance may already have been released
    if (instance == null) {
      return;
    }
    this.device = device;
    deviceListener.onDeviceAttached(device);
  }

  public void disconnectDevice() {
    // Unlike closeDevice, this keeps the reference, so the same device can still be stopped or
    // used afterwards.
    if (device != null) device.disconnect();
  }

  public void closeDevice() {
    if (device != null) {
      device.stop();
      // Clearing the field makes a second close a no-op.
      device = null;
    }
  }

  public Context getContext() {
    return context;
  }

  public Device getDevice() {
    return device;
  }

  public ReaderConfig getConfig() {
    return config;
  }

  public boolean isTestMode() {
    return testMode;
  }

  public void setCallback(ReaderSettings callback) {
    // The callback is stored in the shared config object rather than in this manager.
    getConfig().setSettings(callback);
  }

  private OnDeviceAttachedListener deviceListener;

  public interface OnDeviceAttachedListener {
    void onDeviceAttached(Device device);
  }

  public void setDeviceListener(OnDeviceAttachedListener deviceListener) {
    this.deviceListener = deviceListener;
  }
}
