package app.navigation3;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.log.AppLog;

/**
 * Parses a deep link from an intent's data or from the link of a push message.
 */
public class DeepLinkHelper
{
	private int type = 0;
	private String path;
	private String param;

//============================================================
	public DeepLinkHelper(Intent intent)
	{
		// Deep link data and its parts
		Uri uri = null;

		try
		{
			// Intent data takes precedence over a push link. Either way the source is cleared from
			// the intent, so a later read of the same intent finds no link.
			if (intent != null && intent.getData() != null) {
				uri = intent.getData();
				// Clear the data from intent
				intent.setData(null);

			} else if (intent != null && intent.hasExtra("google.message_id")) {
				// A push message without a link leaves the intent untouched. With one, all extras
				// are replaced, not only link.
				if (intent.hasExtra("link")) {
					// Extract deep link from push message
					uri = Uri.parse(intent.getStringExtra("link"));
					// Clear the data from intent
					intent.replaceExtras(new Bundle());
				}
			}

			// If data available, get link and host from URI
			if (uri != null)
			{
				if (AppLog.isLoggingEnabled()) {
					AppLog.debug("DeepLink", String.format("DeepLinkHelper() => scheme=%s, host=%s, path=%s", uri.getScheme(), uri.getHost(), uri.getPath()));
				}

				// Parse the url via helper method
				parseUri(uri);
			}
			else if (AppLog.isLoggingEnabled())
			{
				AppLog.debug("DeepLink", "DeepLink() no uri/link data available");
			}
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("DeepLink", "DeepLink()", e);
			}
		}

		if (AppLog.isLoggingEnabled())
		{
			AppLog.debug("DeepLink", String.format("DeepLinkHelper() => type=%s, deeplink=%s, param=%s", type, path, param));
		}
	}

	//============================================================
	private String mapLegacyPath(String path) {
		// Legacy paths => current paths
		String[] oldPaths = {"article", "account", "timetrackings", "settings/more-settings", "settings/payment-conditions", "documentContainer"};
		// Both arrays are index-aligned and must keep the same length and order.
		String[] newPaths = {"product", "settings/account", "trackedTime", "settings/moreSettings", "settings/paymentConditions", "document"};

		for (int i = 0; i < oldPaths.length; i++) {
			if (oldPaths[i].equals(path)) {
				return newPaths[i];
			} else if (path.startsWith(oldPaths[i])) {
				return newPaths[i] + path.substring(oldPaths[i].length());
			}
		}
		return path;
	}

	private void parseUri(Uri uri)
	{
		// A missing or empty path leaves path null and type 0, so isNone() is true.
		if ((uri.getPath() != null) && !uri.getPath().isEmpty())
		{
			// Collapses each pair of slashes once, e.g. //documents//5 becomes /documents/5; a run
			// of three leaves two.
			String path = uri.getPath().replace("//", "/");
			// Remove leading '/' if given
			if (path.startsWith("/")) {
				path = path.substring(1);
			}

			// Replace legacy paths
			path = mapLegacyPath(path);

			// Setting navigation if path starts with 'setting...'
			if (path.startsWith("setting"))
			{
				// Settings paths keep their full text, sub-paths included, and get no param.
				type = 1;
			}
			else
			{
				// Try to split path part and possible parameter
				int pos = path.lastIndexOf("/");
				// Without an inner slash the path counts as top-level. For example, document
				// becomes documents and expenses stays as is.
				if ((pos <= 0) || (pos >= (path.length() - 1)))
				{
					// If no or just leading or trailing '/' is given => top-level
					type = 2;
					// Drop a trailing '/' before building the collection key
					if (path.endsWith("/")) {
						path = path.substring(0, path.length() - 1);
					}
					// Create valid collection key by adding the 's'
					if (!path.endsWith("s")) {
						path += "s";
					}
				}
				else {
					String suffix = path.substring(pos + 1);
					// A trailing 'new' requests the creation of an item
					if ("new".equalsIgnoreCase(suffix)) {
						// The path is kept whole, e.g. document/new, and no param is set.
						type = 3;
					} else {
						// Keep id as a link to the item to be accessed
						param = suffix;
						// Only the last segment becomes the id, e.g. document/42 gives path
						// document and param 42, and a/b/42 gives path a/b.
						type = 4;
						// Strip the id from the path
						path = path.substring(0, pos);
					}
				}
			}

			this.path = path;
		}
	}

	//============================================================
	// Bundle with the item id for item links
	public Bundle toBundle()
	{
		Bundle args = new Bundle();
		// Only item links carry an id; every other type gives an empty bundle.
		if (type == 4) {
			args.putString("id", param);
		}
		return args;
	}

	public String getPath() {
		return path;
	}

	public boolean isNone() {
		return type == 0;
	}

	/**
	 * Only type is cleared; path and param keep their values.
	 */
	public void reset() { type = 0; }
}
