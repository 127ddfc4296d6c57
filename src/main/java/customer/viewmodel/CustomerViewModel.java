/*
 * Loads the customer list from the backend and holds the current search text. loadItems marks the
 * load state busy and fetches the customer endpoint. It turns each JSON entry into a CustomerItem
 * and publishes the list, or records an error on the state.
 */
package customer.viewmodel;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.cashregister3.Customer2;
import app.contract2.ApiError;
import app.viewmodel.ListState;
import app.viewmodel.ListViewModel;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

/**
 * @noinspection rawtypes, unchecked
 */
public class CustomerViewModel extends ListViewModel<CustomerItem>
{
	/**
	 * Starts as an empty string; this class only stores and returns it.
	 */
	private final MutableLiveData<String> searchText = new MutableLiveData<String>("");
	public CustomerViewModel()
	{
	}

	@Override
	protected void loadItems(int type, String key, String extra)
	{
		state.setLoading("load", true);
		BackendRequest cr = new BackendRequest();
		BackendRequest.Response response = cr.setUrl("customer").get().execute();

		if (response.isNotFailed())
		{
			try
			{
				ArrayList<Customer2> list = new ArrayList<Customer2>();
				JSONArray jsonArray = JsonWrapper.getDataArray(response.asJson());

				for (int i = 0; i < jsonArray.length(); i++)
				{
					try
					{
						// A bad entry is logged and skipped, so one broken record does not lose
						// the whole list.
						Customer2 item = new CustomerItem(jsonArray.getJSONObject(i));

						// Walk-in customers are left out of the list.
						if (!item.isWalkIn())
							list.add(item);
					}
					catch (Exception e)
					{
						if (AppLog.isLoggingEnabled())
							AppLog.errorWithThrowable("CustomerViewModel", "listLoad()", e);
					}
				}

				((ListState)state).setItems("load", list.size(), list);
			}
			catch (JSONException e)
			{
				if (AppLog.isLoggingEnabled())
					AppLog.errorWithThrowable("CustomerViewModel", "listLoad()", e);
				// A response whose data array cannot be read becomes an ApiError with code -8.
				state.setError(new ApiError(-8));
			}
		}
		else
		{
			state.setError(response.getError());
		}
	}

	public void setSearchText(String value)
	{
		this.searchText.setValue(value);
	}

	public String getSearchText()
	{
		return this.searchText.getValue();
	}
}
