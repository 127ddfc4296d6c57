/*
 * Maps each reader family constant to a lowercase string value, which getValue returns; for
 * example, PINPLUS maps to pin+.
 */
package app.cardreader2;

public enum ReaderFamily {
    CHIPSIG("chipsig"), PINPLUS("pin+"), AIR("air"), PAX_STONE_READER("pax-stone");

    public String value;

    ReaderFamily(String readerFamily) {
        this.value = readerFamily;
    }

    public String getValue() {
        return value;
    }
}
