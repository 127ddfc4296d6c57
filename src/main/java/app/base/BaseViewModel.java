/*
 * Wraps one state model in LiveData so lifecycle-bound observers see each published state, while
 * the query methods read the stored field directly.
 */
package app.base;

import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.contract2.ApiError;
import state.LoadState;

/**
 * Holds one state model M and hands it to its observers: update() publishes the changed model
 * (from any thread), setModel() only replaces it.
 */
public class BaseViewModel<M extends BaseItemData<?>>
{
	/**
	 * Can run ahead of the observed value, because postValue delivers later and setModel changes
	 * it without any emission.
	 */
	protected M model;

	private final MutableLiveData<M> liveData = new MutableLiveData<>();

//============================================================
	protected void update(M model)
	{
		this.model = model;
		// setValue must run on the main thread and dispatches at once; off the main thread
		// postValue schedules delivery, and several posts made before it runs deliver only the
		// last one.
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			liveData.setValue(model);
		}
		else
		{
			liveData.postValue(model);
		}
	}

	protected void setModel(M model)
	{
		this.model = model;
	}

	public M getModel()
	{
		return model;
	}

	public void observe(LifecycleOwner owner, Observer<? super M> observer)
	{
		liveData.observe(owner, observer);
	}

	public void removeObservers(LifecycleOwner owner)
	{
		liveData.removeObservers(owner);
	}

//============================================================
	public boolean isLoaded()
	{
		return model != null && model.isReady();
	}

	public boolean isFailed()
	{
		return model != null && model.isError();
	}

	public boolean isEmpty()
	{
		// A null model counts as empty, and getState then reports EMPTY; the other checks return
		// false.
		return model == null || model.isEmpty();
	}

	public boolean isPending()
	{
		return model != null && model.isPending();
	}

	public boolean isReady()
	{
		return model != null && model.isReady();
	}

	public boolean hasValue()
	{
		return model != null && model.hasValue();
	}

	public LoadState getState()
	{
		return model == null ? LoadState.EMPTY : model.getState();
	}

	public ApiError getError()
	{
		return model == null ? null : model.getError();
	}
}
