/*
 * Pairs a callback setter with fetch, which returns a SecondaryResult task.
 */
package fetch;

import tasks.Task;
import secondary.SecondaryResult;

public interface DataFetcher {

	void setCallback(SecondaryServiceBinding callback);
	Task<SecondaryResult> fetch(boolean compression);
}
