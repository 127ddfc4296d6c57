/*
 * Static helpers for working with card readers, with no shared state between them. They compare
 * service, characteristic and descriptor UUIDs against the ServiceUuids and CardUuids constants.
 * They also classify reader models and families, check for USB devices, and turn raw serial bytes
 * into numbers and display text.
 */
package app.cardreader;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.cardreader.log.CardLog;

import app.cardreader2.ReaderInfo;
import app.cardreader2.ReaderFamily;

import app.cardreader.uuid.CardUuids;
import app.cardreader.uuid.ServiceUuids;

import app.codec.ByteFormat;
import app.codec.HexCodec;

public class DeviceUtils {

    @Deprecated
    public static List<UUID> getSupportedUuids() {
        // Copies SERVICES into a new list before appending, so the shared constant collection is
        // untouched and each caller gets its own mutable list.
        ArrayList<UUID> list = new ArrayList<>(ServiceUuids.SERVICES);
        list.add(ServiceUuids.EXTRA_SERVICE);
        return list;
    }

    /**
     * Puts a dot between bytes but not after the last one, so three bytes give "a.b.c". Null and
     * an empty array both give "".
     */
    public static String toDottedHex(byte[] byteArray) {
        if (byteArray == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            sb.append(ByteFormat.formatByte(byteArray[i]));
            if (i < byteArray.length - 1) {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    public static long bytesToLong(byte[] serialBytes) {
        // An empty array returns 0 without decoding, but null is not checked and reading its
        // length throws NullPointerException.
        if (serialBytes.length == 0) return 0;
        long serial = HexCodec.bytesToLong(serialBytes);
        // The arithmetic shift drops the two lowest bits, so a decoded 1000 becomes 250.
        return serial >> 2;
    }

    public static boolean isKnownCardUuid(UUID uuid) {
        // The shared service and characteristic also pass isExtendedCardUuid, so a shared UUID
        // satisfies both checks.
        return CardUuids.CARD_SERVICE.equals(uuid) || CardUuids.CARD_CHARACTERISTIC.equals(uuid) || CardUuids.SHARED_SERVICE.equals(uuid) || CardUuids.SHARED_CHARACTERISTIC.equals(uuid);
    }

    public static boolean isExtendedCardUuid(UUID uuid) {
        return CardUuids.SHARED_SERVICE.equals(uuid) || CardUuids.SHARED_CHARACTERISTIC.equals(uuid) || CardUuids.EXTENDED_SERVICE.equals(uuid) || CardUuids.EXTENDED_CHARACTERISTIC.equals(uuid) || CardUuids.EXTENDED_DESCRIPTOR.equals(uuid);
    }

    public static int bytesToInt(byte[] array) {
        // Null gives 0; otherwise HexCodec decodes the array with a width of four bytes.
        if(array == null) return 0;
        int value = HexCodec.bytesToIntPrefix(array, 4);
        return value;
    }

    public static String formatSerial12(byte[] serialBytes) {
        // Pads the shifted serial with zeros to at least twelve digits, so 250 prints as
        // "000000000250". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        return String.format(Locale.ENGLISH, "%012d", bytesToLong(serialBytes));
    }

    public static String lastThreeChars(String text) {
        // Text shorter than three characters makes substring throw
        // StringIndexOutOfBoundsException; "abcdef" gives "def".
        int length = text.length();
        return text.substring(length -3);
    }

    public static boolean isAirModel(ReaderInfo.ReaderType model) {
        // Compares enum constants by identity, so a null model gives false rather than throwing.
        return model == ReaderInfo.ReaderType.AIR
            || model == ReaderInfo.ReaderType.AIR_LITE
            || model == ReaderInfo.ReaderType.THREE_G
            || model == ReaderInfo.ReaderType.SOLO;
    }

    public static boolean isPinPlusModel(ReaderInfo.ReaderType model) {
        return model == ReaderInfo.ReaderType.PIN_PLUS
            || model == ReaderInfo.ReaderType.PIN_PLUS_LITE
            || model == ReaderInfo.ReaderType.PIN_PLUS_CLESS;
    }

    public static boolean isAirType(ReaderFamily type) {
        return type == ReaderFamily.AIR;
    }

    public static boolean isPinPlusType(ReaderFamily type) {
        return type == ReaderFamily.PINPLUS;
    }

    public static boolean isSupportedUsbDevice(UsbDevice usbDevice) {
        // Accepts exactly one vendor and product pair: vendor 0xFFF0 (65520) and product 256.
        return usbDevice.getVendorId() == 0xFFF0 && usbDevice.getProductId() == 256;
    }

    public static boolean hasUsbDevice(Context context) {
        // Reports true when any USB device is attached, without applying isSupportedUsbDevice. It
        // logs a warning only when the list is empty.
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager.getDeviceList().isEmpty()) {
            CardLog.warn("USB device plugged out!");
            return false;
        }
        return true;
    }

    /**
     * Each single-UUID predicate calls equals on the constant, so a null argument gives false.
     */
    public static boolean isService(UUID uuid) { return ServiceUuids.SERVICE.equals(uuid); }

    public static boolean isReadCharacteristic(UUID uuid) { return ServiceUuids.READ_CHARACTERISTIC.equals(uuid); }

    public static boolean isWriteCharacteristic(UUID uuid) { return ServiceUuids.WRITE_CHARACTERISTIC.equals(uuid); }

    public static boolean isNotifyDescriptor(UUID uuid) {
        return ServiceUuids.NOTIFY_DESCRIPTOR.equals(uuid);
    }

    public static boolean isConfigCharacteristic(UUID uuid) {
        return ServiceUuids.CONFIG_CHARACTERISTIC.equals(uuid);
    }

    public static boolean isExtraService(UUID uuid) {
        return ServiceUuids.EXTRA_SERVICE.equals(uuid);
    }

    public static boolean isCardCharacteristic(UUID uuid) { return CardUuids.CARD_CHARACTERISTIC.equals(uuid); }

    public static boolean isExtendedService(UUID uuid) { return CardUuids.EXTENDED_SERVICE.equals(uuid); }

    public static boolean isExtendedCharacteristic(UUID uuid) { return CardUuids.EXTENDED_CHARACTERISTIC.equals(uuid); }

    public static boolean isExtendedDescriptor(UUID uuid) { return CardUuids.EXTENDED_DESCRIPTOR.equals(uuid); }

    @Deprecated
    public static UUID getService() {
        return ServiceUuids.SERVICE;
    }

    @Deprecated
    public static UUID getReadCharacteristic() {
        return ServiceUuids.READ_CHARACTERISTIC;
    }

    @Deprecated
    public static UUID getNotifyDescriptor() {
        return ServiceUuids.NOTIFY_DESCRIPTOR;
    }
}
