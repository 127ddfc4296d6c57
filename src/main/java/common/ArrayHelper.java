package common;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Small helpers for string arrays.
 */
public final class ArrayHelper {
    private ArrayHelper() {
    }

    /**
     * @return true if the array holds an element equal to value (null matches null)
     */
    public static boolean contains(String[] array, String value) {
        for (String item : array) {
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return a new modifiable list with the elements of the array
     */
    public static ArrayList<String> toList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
