package app.base;

import app.contract2.ApiError;
import state.LoadState;

/**
 * State of one data holder: the load state, the key of the last action and a possible error.
 * Subclasses add the data itself.
 */
public abstract class BaseItemData<T>
{
	protected LoadState state = LoadState.EMPTY;
	// Action that led to the current state
	protected String key = null;
	protected ApiError error = null;

//============================================================
	public abstract boolean hasValue();

	public LoadState getState()
	{
		return state;
	}

	public String getAction()
	{
		return key;
	}

	public ApiError getError()
	{
		return error;
	}

//============================================================
	public boolean isEmpty()
	{
		return state == LoadState.EMPTY;
	}

	public boolean isPending()
	{
		return state == LoadState.PENDING;
	}

	public boolean isReady()
	{
		return state == LoadState.READY;
	}

	// A finished action: the same as isReady
	public boolean isSuccess()
	{
		return isReady();
	}

	public boolean isError()
	{
		return state == LoadState.ERROR;
	}
}
