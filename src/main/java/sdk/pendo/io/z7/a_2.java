package sdk.pendo.io.z7;

import android.content.Context;

import org.json.JSONObject;

/**
 * A JSON handler that depends on the application context.
 */
public abstract class a_2 {

	private String b;
	private boolean a_5;

	{
		// Stays empty until a context has been read.
		b = "";
	}

	// Reads the application's package name once a context is available.
	private void b() {
		if (a() != null && a_5) {
			return;
		}
		Context context = a();
		b = context.getApplicationInfo().packageName;
		a_5 = true;
	}

	public final Context a() {
		return sdk.pendo.io.a_2.n()
				.getApplicationContext();
	}

	/**
	 * The package name is read before the subclass handles the JSON.
	 */
	public final void a(JSONObject json) {
		b();
		b(json);
	}

	protected abstract void b(JSONObject json);
}
