/*
 * Holds one replaceable value of type T; toString prints it inside MutableValue{...}, with null
 * shown as "null".
 */
package app.util;

public class MutableValue<T> {
    private T value;

    public MutableValue(T initialValue) {
        this.value = initialValue;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.format("MutableValue{%s}", value);
    }

}
