package app.viewmodel;

import app.base.BaseDataViewModel;

/**
 * View model for an item whose start, refresh, update, load and reset actions run in background threads
 */
public abstract class AbstractItemViewModel<T extends Copyable<T>>
	extends BaseDataViewModel<ItemViewModel<T>, ItemData<T>>
{
	// Update interval
	protected long interval;

	public AbstractItemViewModel()
	{
		viewModel = new ItemViewModel<>();
		interval = 0;
	}

//============================================================
	public void startIfNeeded()
	{
		// Without a loaded and ready model the call is dropped, not queued.
		if (viewModel.isLoaded() && viewModel.isReady())
		{
			new Thread(this::onStart).start();
		}
	}

	public void startRefresh()
	{
		// Only load on empty state
		if (viewModel.isEmpty())
		{
			new Thread(this::onRefresh).start();
		}
	}

	public void refresh()
	{
		// A zero interval means a one-time refresh that only runs when empty. Any other interval
		// goes through loadData, which skips only while pending.
		if (isIntervalZero())
		{
			startRefresh();
		}
		else
		{
			loadData();
		}
	}

	public void startUpdate()
	{
		if (viewModel.isLoaded() && viewModel.isReady())
		{
			// Trigger update
			new Thread(this::onUpdate).start();
		}
	}

	protected void resetData()
	{
		// Pending first, then READY with the reset action, which restores current from a copy of
		// saved.
		viewModel.setPending("reset");
		viewModel.setReady("reset");
	}

	public void loadData()
	{
		// Only trigger loading if not already pending
		if (!viewModel.isPending())
		{
			// Trigger data loading
			new Thread(this::loadInternal).start();
		}
	}

	public void forceReload()
	{
		// Loads again even when data is held, unlike refresh with a zero interval
		loadData();
	}

	private void loadInternal()
	{
		// interval is read when the thread runs, not when loadData was called.
		onLoad(interval);
	}

//============================================================
	protected void onStart()
	{
		// Override to implement the start action
	}

	protected void onRefresh()
	{
		// Override to implement initiated refresh data loading
	}

	protected  void onUpdate()
	{
		// Override to implement modified data to be updated (saved)
	}

	protected  void onLoad(long interval)
	{
		// Override to implement data loading for the given interval
	}

//============================================================
	public void startReset()
	{
		// Unlike the other starters there is no state check, so a reset thread starts even while
		// pending.
		new Thread(this::resetData).start();
	}

//============================================================
	public void setInterval(long interval)
	{
		this.interval = interval;
	}

	public int getMaxRetries()
	{
		return 0;
	}

	@Override
	public boolean isActive()
	{
		return active;
	}

	protected boolean isIntervalZero()
	{
		return interval == 0;
	}

//============================================================
	public T getValue()
	{
		return viewModel.getValue();
	}

	public boolean isValid()
	{
		// True only when READY and current matches saved; an unsaved edit or a null item gives
		// false.
		return viewModel.isReady() && viewModel.isSaved();
	}
}
