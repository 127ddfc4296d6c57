/*
 * Bundles the settings used to set up a card reader connection: address, Bluetooth name, reader
 * type, connection mode and four model flags. Instances are created only through the nested
 * Builder, whose build() passes its current fields to the private constructor. Anything not set
 * stays null or false. Values are read back through getters, and all fields except connectionMode
 * are final.
 */
package app.cardreader2;

public class ReaderParameters {
    private final String address;
    private final String bluetoothName;
    private final ReaderInfo.ReaderType readerType;
    private final boolean isWubble;
    private final boolean isPinCsr;
    private final boolean isPinLite;
    private final boolean isPinPlus;
    private ConnectionMode connectionMode;

    /**
     * Private, so Builder.build() is the only way to create an instance.
     */
    private ReaderParameters(ConnectionMode connectionMode, ReaderInfo.ReaderType readerType, String address, String bluetoothName,
                             boolean isWubble, boolean isPinCsr, boolean isPinLite, boolean isPinPlus) {

        this.connectionMode = connectionMode;
        this.bluetoothName = bluetoothName;
        this.readerType = readerType;
        this.address = address;
        this.isWubble = isWubble;
        this.isPinCsr = isPinCsr;
        this.isPinLite = isPinLite;
        this.isPinPlus = isPinPlus;
    }

    public String getAddress() {
        return address;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public ReaderInfo.ReaderType getReaderType() {
        return readerType;
    }

    public boolean isPinCsr() {
        return isPinCsr;
    }

    public boolean isPinPlus() {
        return isPinPlus;
    }

    public boolean isPinLite() {
        return isPinLite;
    }

    public boolean isWubble() {
        return isWubble;
    }

    /**
     * Collects values step by step; build() may be called more than once, and each call yields a
     * new instance from the builder's current values.
     */
    public static class Builder {
        private String address;
        private String bluetoothName;
        private ConnectionMode connectionMode;
        private ReaderInfo.ReaderType readerType;
        private boolean wubble;
        private boolean pinCsr;
        private boolean pinLite;
        private boolean pinPlus;

        /**
         * No field is required: new Builder().setAddress(a).build() gives a null name, type and
         * mode, with all four flags false.
         */
        public ReaderParameters build() {
            return new ReaderParameters(connectionMode, readerType, address, bluetoothName, wubble, pinCsr, pinLite, pinPlus);
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setBluetoothName(String bluetoothName) {
            this.bluetoothName = bluetoothName;
            return this;
        }

        public Builder setConnectionMode(ConnectionMode connectionMode) {
            this.connectionMode = connectionMode;
            return this;
        }

        /**
         * Unlike the other setters, the four flag setters return void, so they cannot be chained
         * and must be called as separate statements before build().
         */
        public void setPinCsr(boolean pinCsr) {
            this.pinCsr = pinCsr;
        }

        public void setPinPlus(boolean pinPlus) {
            this.pinPlus = pinPlus;
        }

        public void setPinLite(boolean pinLite) {
            this.pinLite = pinLite;
        }

        public void setWubble(boolean wubble) {
            this.wubble = wubble;
        }

        public Builder setReaderType(ReaderInfo.ReaderType readerType) {
            this.readerType = readerType;
            return this;
        }
    }

    @Override
    public String toString() {
        return "ReaderParameters{" +
                "mAddress='" + address + '\'' +
                ", mBluetoothName='" + bluetoothName + '\'' +
                ", mIsWubleReader=" + isWubble +
                ", mIsPinCSR=" + isPinCsr +
                ", mIsPinLite=" + isPinLite +
                ", mConnectionMode=" + connectionMode +
                ", mReaderType=" + readerType +
                '}';
    }
}
