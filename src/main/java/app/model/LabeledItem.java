package app.model;

/**
 * An item that a selection list shows by its label.
 */
public interface LabeledItem {
    String getLabel();
}
