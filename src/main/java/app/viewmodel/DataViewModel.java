/*
 * Holds one value in a ValueViewModel and runs each named action on a new thread through the
 * subclass's onAction. The subclass reports progress and results through that view model. The
 * state getters all read it.
 */
package app.viewmodel;

import app.base.BaseDataViewModel;
import app.log.AppLog;
import state.LoadState;

/**
 * View model holding a single value that is produced by actions run in a background thread
 */
public abstract class DataViewModel<T> extends BaseDataViewModel<ValueViewModel<T>, ValueData<T>>
{
	// Update interval
	protected long interval = 0;

	public DataViewModel()
	{
		viewModel = new ValueViewModel<>();
	}

//============================================================
	public void performAction(String action)
	{
		// Action can only be performed if not already pending
		if (!viewModel.isPending())
		{
			// Nothing here marks the state pending, so this guard only refuses later calls once
			// onAction has set pending itself. A refused call is dropped, and a warning is logged
			// only when logging is on.
			new Thread(() -> runAction(action)).start();
		}
		else if (AppLog.isLoggingEnabled())
		{
			AppLog.warn("DataViewModel", "action() => already pending");
		}
	}

//============================================================
	private void runAction(String action)
	{
		onAction(action);
	}

//============================================================
	protected abstract  void onAction(String action);

//============================================================
	@Override
	public boolean isLoaded()
	{
		// ValueViewModel reports loaded whenever its model object exists, whatever the load state.
		return viewModel.isLoaded();
	}

	@Override
	public boolean isFailed()
	{
		return viewModel.isFailed();
	}

	@Override
	public boolean isEmpty()
	{
		return viewModel.isEmpty();
	}

	@Override
	public boolean isPending()
	{
		return viewModel.isPending();
	}

	public T getValue()
	{
		return viewModel.getValue();
	}

	public LoadState getState()
	{
		return viewModel.getState();
	}

//============================================================
	public void setInterval(long interval)
	{
		this.interval = interval;
	}
}
