/*
 * Describes a discovered card reader by type, address, serial number, UUID and name, plus two
 * flags derived from the UUID. The main constructor computes isWubble and isPinCsr by passing the
 * UUID to DeviceUtils checks. The deprecated constructor takes both flags as given, so they may
 * not match the UUID.
 */
package app.cardreader2;

import app.cardreader.DeviceUtils;

import java.util.Objects;
import java.util.UUID;

public class ReaderInfo {

    public enum ReaderType {
        PIN_PLUS("pin+"),
        PIN_PLUS_LITE("pin+ lite"),
        AIR("air"),
        AIR_LITE("air lite"),
        THREE_G("3g"),
        SOLO("solo"),
        PIN_PLUS_CLESS("pin+ cless");

        private String label;

        ReaderType(String label) {
            this.label = label;
        }
    }

    private ReaderType readerType;
    private String address;
    private String serialNumber;
    private UUID uuid;
    private String name;
    private boolean isWubble;
    private boolean isPinCsr;

    public ReaderInfo(ReaderType readerType, String address, String serialNumber, UUID uuid, String name) {
        Objects.toString(readerType);
        Objects.toString(uuid);

        this.readerType = readerType;
        this.address = address;
        this.serialNumber = serialNumber;
        this.uuid = uuid;
        this.name = name;

        // These calls run after uuid is assigned because both checks read it through getUuid();
        // moved above the assignment, they would test a null UUID.
        this.isWubble = checkWubble();
        this.isPinCsr = checkPinCsr();
    }

    /**
     * Keeps the caller-supplied flags instead of deriving them, so callers must themselves pass
     * values consistent with the UUID.
     */
    @Deprecated
    public ReaderInfo(
            ReaderType readerType, String address, String serialNumber, UUID uuid, String name,
            boolean isWubble, boolean isPinCsr
    ) {
        Objects.toString(readerType);
        Objects.toString(uuid);

        this.readerType = readerType;
        this.address = address;
        this.serialNumber = serialNumber;
        this.uuid = uuid;
        this.name = name;

        this.isWubble = isWubble;
        this.isPinCsr = isPinCsr;
    }

    private boolean checkPinCsr() {
        return DeviceUtils.isExtendedCardUuid(getUuid());
    }

    private boolean checkWubble() {
        return DeviceUtils.isCardUuidY(getUuid());
    }

    public String getAddress() {
        return address;
    }

    public boolean isPinCsr() {
        return isPinCsr;
    }

    public boolean isWubble() {
        return isWubble;
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public ReaderType getReaderType() {
        return readerType;
    }

    public UUID getUuid() {
        return uuid;
    }
}
