package activities;

import android.os.Bundle;

import app.contract2.Action;
import app.contract2.Result;
import app.presenter.ListViewModel;

import java.util.ArrayList;

public class ActivitiesViewModel extends ListViewModel<ActivityItem> {

	private String url;

	public ActivitiesViewModel() {
		this.url = "";
	}

	private void loadActivities() {
		// Without a url or data id no request is made, and error code -10 is posted instead.
		if (url.isEmpty() || getDataId().isEmpty()) {
			postError(Action.load, -10);
			return;
		}
		Result<ArrayList<ActivityItem>> result = new ActivityRepository()
				.load(url, getDataId(), false);
		deliverResult(Action.load, result);
	}

	@Override
	public void readArguments(Bundle arguments) {
		super.readArguments(arguments);
		if (arguments != null) {
			url = arguments.getString("url", "");
		}
	}

	public void reload() {
		// load blocks on the request, so it runs off the calling thread. Each call starts a new
		// thread, and overlapping reloads each deliver a result.
		new Thread(this::loadActivities).start();
	}
}
