package app.http;

import com.android.volley.toolbox.HurlStack;

/**
 * HTTP stack of the app's Volley request queue (VolleyManager): plain HttpURLConnection calls.
 */
public class AppHttpStack extends HurlStack {
}
