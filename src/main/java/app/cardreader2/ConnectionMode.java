/*
 * Names the two ways a card reader can be connected: by cable or over Bluetooth Smart.
 */
package app.cardreader2;

public enum ConnectionMode {
    CABLE,
    BLUETOOTH_SMART
}
