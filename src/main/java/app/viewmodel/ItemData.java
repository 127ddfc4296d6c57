package app.viewmodel;

import app.base.BaseItemData;
import app.contract2.ApiError;
import app.log.AppLog;
import state.LoadState;

/**
 * Model for a single item data object with its current (edited) and saved state,
 * the current state of loading and a possible error.
 *
 * The current item is held by reference, the saved item is a copy
 */
public class ItemData<T extends Copyable<T>> extends BaseItemData<T>
{
	// Current item (unsaved)
	protected T current = null;
	// Saved/original item
	protected T saved = null;

//============================================================
	// Load the item as current and keep a copy of it as saved
	public ItemData<T> loadWith(String action, T value)
	{
		state = LoadState.READY;
		this.key = action;
		this.current = value;
		// value must not be null, since copy() is called on it. current stays the caller's object
		// while saved is a copy, so edits to value show in current only.
		this.saved = value.copy();
		this.error = null;
		return this;
	}

//============================================================
	// Finish the given action: "save" copies current to saved, "reset" restores current from saved
	public ItemData<T> handleAction(String action)
	{
		state = LoadState.READY;
		this.key = action;
		this.error = null;

		// A null action throws NullPointerException in the string switch. Unknown actions still
		// set READY and clear the error.
		switch (action) {
		// Needs a non-null current, since copy() is called on it.
		case "save":
			// Now current has been saved, set saved accordingly
			saved = current.copy();
			break;
		case "reset":
			// Replace current with new content
			current = (saved == null) ? null : saved.copy();
			break;

		default:
			if (AppLog.isLoggingEnabled()) {
				AppLog.warn("ItemData", String.format("finish(%s) => action not processed", action));
			}
			break;
		}
		return this;
	}

//============================================================
	public ItemData<T> setError(ApiError error)
	{
		// Leaves key, current and saved untouched, so the last data stays readable after an error.
		state = LoadState.ERROR;
		this.error = error;
		return this;
	}

	public ItemData<T> setPending(String action)
	{
		state = LoadState.PENDING;
		this.key = action;
		this.error = null;
		return this;
	}

	@Override
	public boolean hasValue()
	{
		return current != null;
	}

	public T getCurrent()
	{
		return current;
	}

	public T getSaved()
	{
		return saved;
	}

	public boolean isSaved()
	{
		// False whenever either side is null, including when both are null.
		return (current != null) && (saved != null) && (current.matches(saved));
	}
}
