/*
 * Declares a keyed source that delivers its values as a String task.
 */
package source;

import tasks.Task;

public interface ResponseSource {

	void setCallback(ResponseSource.Callback callback);

	Task<String> getValues();

	String getKey();

	public interface Callback {

	}

}
