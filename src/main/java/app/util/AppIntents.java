/*
 * Wraps common Android intents so callers can open a URL, a phone number, an email address or a
 * local file in another app, or move work onto the main thread. Each launcher builds an intent,
 * usually wrapped in a system chooser, and starts it. Any failure is logged rather than rethrown,
 * so a missing handler app leaves the call without effect. openUri first asks canOpenUri whether
 * any activity handles the MIME type, then shares the file through a FileProvider content URI with
 * read permission granted.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.BuhlData.MeinBuero2.R;

import java.io.File;

import app.log.AppLog;

public class AppIntents {

	/**
	 * open a browser with an url
	 * 
	 * @param url
	 */
	public static void openBrowser(Context context, String url) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("AppUtils", "actionBrowse()");
		}
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "https://" + url;
			}
			context.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(url)),
					context.getString(R.string.intent_app_chooser_url)));
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("AppUtils", "actionBrowse()", e);
			}
		}
	}

	public static void dial(Context context, String tel) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("AppUtils", "actionDial()");
		}
		try {
			// Uri.fromParts encodes the number as the scheme-specific part, so characters such as
			// # are escaped rather than read as a fragment.
			context.startActivity(Intent.createChooser(new Intent("android.intent.action.DIAL",
					Uri.fromParts("tel", tel, null)), context.getString(R.string.intent_app_chooser_phone)));
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("AppUtils", "actionDial()", e);
			}
		}
	}
	/**
	 * open an email app with the given address
	 *
	 * @param mailTo
	 */
	public static void sendEmail(Context context, String mailTo) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("AppUtils", "actionBrowse()");
		}
		try {
			context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.fromParts("mailto",mailTo, null)),
					context.getString(R.string.intent_app_chooser_email)));
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("AppUtils", "actionBrowse()", e);
			}
		}
	}

	/**
	 * open dialer
	 *
	 * @param context
	 */
	public static void callSupport(Context context) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("AppUtils", "callSupport()");
		}

		try {
			// Unlike dial, the support number from resources opens the dialer directly, without a
			// chooser.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", context.getString(R.string.phone_support), null));
			context.startActivity(intent);
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("AppUtils", "callSupport()", e);
			}
		}
	}

	public static boolean canOpenUri(@NonNull final Context context, @NonNull final String mimeType) {
		boolean result = false;
		try {
			Intent intent = createViewIntent(mimeType);
			// The probe intent carries only the MIME type, and resolveActivity returns null when
			// no installed app accepts it, which yields false.
			result = (intent.resolveActivity(context.getPackageManager()) != null);
		} catch (final ActivityNotFoundException exception) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.warn("AppUtils", String.format("canOpenUri(%s) - activity not found", mimeType));
			}
			result = false;
		}
		return result;
	}


	public static boolean openUri(@NonNull final Context context,
								  @NonNull final File file,
								  @NonNull final String mimeType) {
		boolean result = canOpenUri(context, mimeType);
		if (result) {
			try {
				// The authority is the package name plus ".file-provider" and must match a
				// declared FileProvider, or getUriForFile throws.
				final Uri uri = FileProvider.getUriForFile(context,
						context.getApplicationContext().getPackageName() + ".file-provider", file);

				// setDataAndType is needed because setType in createViewIntent clears any data,
				// and a later setData would in turn clear the type.
				Intent intent = createViewIntent(mimeType).setDataAndType(uri, mimeType);

				context.startActivity(intent);
			} catch (final ActivityNotFoundException exception) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.warn("AppUtils", String.format("openUri(%s, %s) - activity not found", file, mimeType));
				}
				result = false;
			}
		}
		return result;
	}

	@NonNull
	protected static Intent createViewIntent(@NonNull final String mimeType) {
		// NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
		// receiving app open the content URI from openUri.
		return new Intent(Intent.ACTION_VIEW).setType(mimeType).setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	}

	public static void runOnMainThread(@NonNull final Runnable runnable) {
		// The runnable is always queued, so even a call made on the main thread runs it later
		// rather than inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}


}
