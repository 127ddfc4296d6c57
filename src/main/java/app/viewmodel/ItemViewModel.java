/*
 * Wraps an ItemData so that load, pending, error and action results go through the base view
 * model. Every setter first changes the shared model and then passes it on, so the held value and
 * saved copy stay in the ItemData.
 */
package app.viewmodel;

import app.base.BaseViewModel;
import app.contract2.ApiError;

/**
 * Provides access to an item of type T with its current (edited) and saved state
 */
public class ItemViewModel<T extends Copyable<T>> extends BaseViewModel<ItemData<T>>
{
//============================================================
	public ItemViewModel()
	{
		model = new ItemData<>();
	}

	public T getValue()
	{
		return model.getCurrent();
	}

	public T getSaved()
	{
		return model.getSaved();
	}

	public boolean isSaved()
	{
		return model.isSaved();
	}

//============================================================
	public void setLoaded(String action, T value)
	{
		// loadWith calls copy() on the value, so value must be non-null.
		update(model.loadWith(action, value));
	}

	public void setPending(String action)
	{
		update(model.setPending(action));
	}

//============================================================
	public void setErrorCode(int errorCode)
	{
		// The bare code is wrapped in an ApiError and then handled like setError.
		setError(new ApiError(errorCode));
	}

	public void setError(ApiError error)
	{
		update(model.setError(error));
	}

	public void setReady(String action)
	{
		update(model.handleAction(action));
	}

	public void finishAction(String action)
	{
		// Makes the same model change as setReady, but passes the model to setModel instead of
		// update.
		setModel(model.handleAction(action));
	}
}
