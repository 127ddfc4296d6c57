/*
 * Keeps snacks in first-in, first-out order. Every method locks on the queue itself, so threads
 * can add and take items safely.
 */
package app.snack;

import java.util.ArrayList;

public class SnackQueue {
    private final ArrayList<Snack> items;

    public SnackQueue() {
        items = new ArrayList<>();
    }

    public synchronized void add(Snack snack) {
        items.add(snack);
    }

    public synchronized Snack peek() {
        // Returns null when empty and leaves the head in place.
        return items.isEmpty() ? null : items.get(0);
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized Snack poll() {
        // Removes the head, so items come out in the order they were added. Because the remove
        // happens under the same lock as the empty check, poll is atomic, whereas calling isEmpty
        // and then poll is not.
        return items.isEmpty() ? null : items.remove(0);
    }
}
