/*
 * Adds a single held value to the base item data. Each state setter changes state, key and error
 * in place and returns this, so the view model can pass the same object on.
 */
package app.viewmodel;

import app.base.BaseItemData;
import app.contract2.ApiError;
import state.LoadState;

/*
	Extension to data item with adding a data attribute (data container)
 */
public class ValueData<T> extends BaseItemData<T>
{
	// Held value
	protected T value = null;

//============================================================
	public ValueData<T> setErrorCode(int errorCode)
	{
		return setError(new ApiError(errorCode));
	}

	public ValueData<T> setError(ApiError error)
	{
		// Key and value are kept, so the last value stays readable after an error.
		state = LoadState.ERROR;
		this.error = error;
		return this;
	}

	public ValueData<T> setReady(String action)
	{
		state = LoadState.READY;
		this.key = action;
		this.error = null;
		return this;
	}

	public ValueData<T> setReadyWithValue(String action, T value)
	{
		this.state = LoadState.READY;
		this.key = action;
		if (this.value != value) {
			this.value = value;
		}
		this.error = null;
		return this;
	}

	public ValueData<T> setPending(String action, boolean clearData)
	{
		this.state = LoadState.PENDING;
		this.key = action;
		// With clearData false, the previous value stays readable while the action is pending.
		if (clearData) {
			this.value = null;
		}
		this.error = null;
		return this;
	}

//============================================================
	@Override
	public boolean hasValue()
	{
		return value != null;
	}

	public T getValue()
	{
		return value;
	}

	/**
	 * Changes only the value; state, key and error are left as they were.
	 */
	public void setValue(T value)
	{
		this.value = value;
	}
}
