package app.base;

import androidx.lifecycle.ViewModel;

/**
 * View model whose state lives in the live data viewModel (of type VM, holding a model M). The
 * fragments observe getLiveData().
 */
public abstract class BaseDataViewModel<VM extends BaseViewModel<M>, M extends BaseItemData<?>> extends ViewModel
{
	protected VM viewModel;
	protected boolean active;
	protected boolean readOnly;

//============================================================
	public VM getLiveData()
	{
		return viewModel;
	}

	public boolean isLoaded()
	{
		return viewModel.isLoaded();
	}

	public boolean isFailed()
	{
		return viewModel.isFailed();
	}

	public boolean isEmpty()
	{
		return viewModel.isEmpty();
	}

	public boolean isPending()
	{
		return viewModel.isPending();
	}

	public boolean hasData()
	{
		return viewModel.hasValue();
	}

	public boolean isActive()
	{
		return active;
	}

	/**
	 * True: the fragment loads the data on each resume.
	 */
	public boolean isAutoLoad()
	{
		return true;
	}

//============================================================
	public boolean isReadonly()
	{
		return readOnly;
	}

	public void setReadonly(boolean readOnly)
	{
		this.readOnly = readOnly;
	}
}
