package app.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.contract2.ApiError;
import app.log.AppLog;

/**
 * View model of a list. Subclasses load the items in loadItems, which runs in a background
 * thread, and report through state; the fragments observe getStateLiveData().
 */
public class ListViewModel<T> extends ViewModel
{
	protected final DataStateLiveData<T> liveData = new DataStateLiveData<>();
	protected final ListState<T> state = new ListState<>(liveData);
	private final AtomicBoolean loadStarted = new AtomicBoolean(false);

	protected boolean readonly;

//============================================================
	public void load()
	{
		// Only load if not already pending
		if (!state.isPending() && loadStarted.compareAndSet(false, true))
		{
			new Thread(() -> {
				try
				{
					loadItems(0, null, null);
				}
				finally
				{
					loadStarted.set(false);
				}
			}).start();
		}
		else if (AppLog.isLoggingEnabled())
		{
			AppLog.warn("ListViewModel", "load() => already pending");
		}
	}

	public void reload()
	{
		load();
	}

	/**
	 * Override to load the items starting at startIndex, for a key and an extra argument.
	 */
	protected void loadItems(int startIndex, String key, String extra)
	{
	}

//============================================================
	public DataStateLiveData<T> getStateLiveData()
	{
		return liveData;
	}

	public void observe(LifecycleOwner owner, Observer<? super ListState<T>> observer)
	{
		liveData.observe(owner, observer);
	}

	public ArrayList<T> getItems()
	{
		return state.getResult();
	}

	public ArrayList<T> getValue()
	{
		return state.getResult();
	}

//============================================================
	public void start(String action, boolean clearData)
	{
		state.setLoading(action, clearData);
	}

	public void setLoaded(String action, ArrayList<T> items)
	{
		state.setItems(action, items == null ? 0 : items.size(), items);
	}

	public void finish(String action)
	{
		state.setReady(action);
	}

	public void setError(ApiError error)
	{
		state.setError(error);
	}

//============================================================
	public boolean isLoaded()
	{
		return state.isReady();
	}

	public boolean isLoading()
	{
		return state.isPending();
	}

	/**
	 * True: the fragment loads the list on each resume.
	 */
	public boolean isAutoLoad()
	{
		return true;
	}

	public boolean isReadonly()
	{
		return readonly;
	}

	public void setReadonly(boolean readonly)
	{
		this.readonly = readonly;
	}
}
