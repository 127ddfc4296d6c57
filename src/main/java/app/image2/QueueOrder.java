package app.image2;

/** Set order type used by image request queue. */
public enum QueueOrder {
	/** FIFO (first-in-first-out) sequential order */
	FIFO,
	/** LIFO (last-in-first-out) order, i.e. last created task will be first executed */
	LIFO
}
