package app.viewmodel;

import java.util.ArrayList;

import app.base.BaseItemData;
import app.contract2.ApiError;
import state.LoadState;

/**
 * State of a list: the items with their total count, the load state, the last action and a
 * possible error. Each change is published through the live data it belongs to.
 */
public class ListState<T> extends BaseItemData<ArrayList<T>>
{
	protected ArrayList<T> items = new ArrayList<>();
	protected int count = 0;

	private final DataStateLiveData<T> liveData;

	public ListState()
	{
		this(null);
	}

	public ListState(DataStateLiveData<T> liveData)
	{
		this.liveData = liveData;
	}

//============================================================
	public ListState<T> setLoading(String action, boolean clearData)
	{
		state = LoadState.PENDING;
		key = action;
		error = null;
		// With clearData false the old items stay readable while loading.
		if (clearData)
		{
			items = new ArrayList<>();
			count = 0;
		}
		return publish();
	}

	public ListState<T> setItems(String action, int count, ArrayList<T> items)
	{
		state = LoadState.READY;
		key = action;
		error = null;
		this.items = items == null ? new ArrayList<>() : items;
		this.count = count;
		return publish();
	}

	public ListState<T> setReady(String action)
	{
		state = LoadState.READY;
		key = action;
		error = null;
		// The action may have changed the items in place: the count follows them.
		count = items.size();
		return publish();
	}

	public ListState<T> setError(ApiError error)
	{
		// Keeps the items, so the last list stays readable after an error.
		state = LoadState.ERROR;
		this.error = error;
		return publish();
	}

	private ListState<T> publish()
	{
		if (liveData != null)
		{
			liveData.publish(this);
		}
		return this;
	}

//============================================================
	@Override
	public boolean hasValue()
	{
		return !items.isEmpty();
	}

	public ArrayList<T> getResult()
	{
		return items;
	}

	public int getCount()
	{
		return count;
	}
}
