/*
 * Exposes a ValueData's single value. Most setters change that shared model and pass it to
 * update(); setKey instead uses setModel(), and setValue changes the model directly.
 */
package app.viewmodel;

import app.base.BaseViewModel;
import app.contract2.ApiError;

/**
 * Provides access to a single data attribute
 * A single data attribute returns the data directly
 */
public class ValueViewModel<T> extends BaseViewModel<ValueData<T>>
{

//============================================================
	public ValueViewModel()
	{
		model = new ValueData<>();
	}

//============================================================
	public T getValue()
	{
		return model.getValue();
	}

//============================================================
	public void setValue(T value)
	{
		// Changes the value without calling update or setModel, unlike the other setters here.
		model.setValue(value);
	}

//============================================================
	public void setKey(String value)
	{
		// Marks the model ready using the given key as the action name.
		setModel(model.setReady(value));
	}

	public void setErrorCode(int errorCode)
	{
		update(model.setErrorCode(errorCode));
	}

	public void setError(ApiError error)
	{
		update(model.setError(error));
	}

	public void setReady(String action)
	{
		update(model.setReady(action));
	}

	public void setReadyWithValue(String action, T value)
	{
		update(model.setReadyWithValue(action, value));
	}

	public void setPending(String action, boolean clearData)
	{
		update(model.setPending(action, clearData));
	}

//============================================================
	@Override
	public boolean isLoaded()
	{
		// This is true whenever a model object exists, which the constructor provides, regardless
		// of whether the state is pending, ready or error.
		return model != null;
	}
}
