/*
 * Holds a settings name and a map of string properties; both are set in the constructor, and no
 * accessor exposes them.
 */
package app.cardreader2;

import java.util.Map;

public class ReaderSettings {

    private final Map<String, String> properties;

    private final String name;

    public ReaderSettings(String name, Map<String, String> properties) {
        this.name = name;
        this.properties = properties;
    }
}
