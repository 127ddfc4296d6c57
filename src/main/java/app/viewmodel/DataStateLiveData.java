package app.viewmodel;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data of a list state; a change made on a background thread reaches the observers on the
 * main thread.
 */
public class DataStateLiveData<T> extends MutableLiveData<ListState<T>>
{
	public void publish(ListState<T> state)
	{
		if (Looper.myLooper() == Looper.getMainLooper())
		{
			setValue(state);
		}
		else
		{
			postValue(state);
		}
	}
}
