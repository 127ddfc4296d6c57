package app.viewmodel;

/**
 * ItemData keeps the result of copy() as the saved state, separate from current.
 */
public interface Copyable<T>
{
	// Return a copy of this object
	T copy();

	// Compare this object with another one
	boolean matches(T other);
}
