/*
 * Holds the receipt header image reference and footer text, and keeps the header image bytes in a
 * static cache shared by every instance. Building from JSON downloads the header image into that
 * cache unless its URL is empty or already cached. Choosing a local image scales it to PNG and
 * replaces the cache. The cache feeds the header bitmap, the data URI logo and the upload bytes,
 * while toHeaderJson and toFooterJson build the request bodies that the repository sends.
 */
package settings;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.GuiUtils;
import app.util.JsonWrapper;
import app.viewmodel.Copyable;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.App;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptData implements Copyable<ReceiptData> {
	private String headerImageUrl;
	private String footerText;
	/**
	 * Static, so the last image loaded or chosen is seen by all instances, copies included.
	 */
	private static byte[] cachedImageBytes;
	private static String cachedImageUrl;
	private static String cachedMimeType;

	static {
		cachedImageUrl = "";
		cachedMimeType = "";
		cachedImageBytes = new byte[0];
	}

	public ReceiptData(JSONObject data) {
		JsonWrapper json = new JsonWrapper(data);
		JsonWrapper header = json.getJsonWrapper("header");
		headerImageUrl = header.getString("imageUrl");

		JsonWrapper footer = json.getJsonWrapper("footer");
		footerText = footer.getString("text");

		loadImage(headerImageUrl);
	}

	private void loadImage(String url) {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingReceiptData", String.format("loadImage(%s)", url));
		}

		// The request is skipped when the URL is already cached, so repeated loads of the same
		// settings fetch the image once. A failed request leaves the old cache in place.
		if (!url.equals(cachedImageUrl) && !url.isEmpty()) {
			Result<byte[]> result = new BackendRequest().setUrl(url).execute();
			if (result.isNotFailed()) {
				cachedImageUrl = url;
				// Downloaded images carry no MIME type here, so getLogo then produces a data URI
				// with an empty type.
				cachedMimeType = "";
				cachedImageBytes = result.getData();
			}
		}
	}

	private boolean convertImage(Context context, Uri uri, int height){
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingReceiptData", String.format("loadImage(%s)", uri.toString()));
		}

		try {
			Bitmap src = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
			// The image is scaled to the requested height and keeps its aspect ratio: a 400x200
			// source with height 100 has ratio 0.5 and becomes 200x100.
			float ratio = (float) src.getHeight() / src.getWidth();
			Bitmap dst = Bitmap.createScaledBitmap(src, Math.round(height / ratio), height, true);
			src.recycle();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			dst.compress(Bitmap.CompressFormat.PNG, 100, bos);
			dst.recycle();

			cachedImageUrl = uri.toString();
			cachedMimeType = "image/png";
			cachedImageBytes = bos.toByteArray();
		} catch (Exception ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("SettingReceiptData", "loadImage()", ex);
			}
		}
		// Success means the cache now holds this URI. After an exception, the result is true only
		// if that same URI was already cached.
		return cachedImageUrl.equals(uri.toString());
	}

	@Override
	public boolean matches(ReceiptData temp) {
		return !headerImageUrl.equals(temp.headerImageUrl) || !footerText.equals(temp.footerText);
	}

	public void deleteHeaderImage() {
		if (AppLog.isLoggingEnabled()) {
			AppLog.debug("SettingReceiptData", "clearImage()");
		}

		headerImageUrl = "";
		cachedImageUrl = "";
		cachedMimeType = "";
		cachedImageBytes = new byte[0];
	}

	public Bitmap getHeaderBitmap() {
		Bitmap result;
		// An empty cache falls back to a bundled placeholder drawable.
		if (cachedImageBytes.length > 0) {
			result = BitmapFactory.decodeByteArray(cachedImageBytes, 0, cachedImageBytes.length);
		} else {
			result = GuiUtils.drawableToBitmap(App.getAppContext(), R.drawable.ic_logo_hier);
		}
		return result;
	}

	public int setHeaderImage(Context context, Uri uri, int height) {
		int result = R.string.cash_register_settings_receipt_file_not_read;
		try (Cursor cursor = context.getContentResolver().query(uri,null, null, null, null)) {
			int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
			int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
			if (cursor.moveToFirst()) {
				// The limit is 2000 KiB, which is 2,048,000 bytes; larger files are refused before
				// any decoding.
				if (cursor.getLong(sizeIndex) < 2000 * 1024) {
					if (convertImage(context, uri, height)) {
						// The stored header reference becomes the file's display name, while the
						// cache key is the full URI.
						headerImageUrl = cursor.getString(nameIndex);
						// Zero signals success; every other return value is a string resource id
						// for the matching error message.
						result = 0;
					} else {
						result = R.string.cash_register_settings_receipt_file_not_converted;
					}
				} else {
					result = R.string.cash_register_settings_receipt_file_size_too_big;
				}
			}
		} catch (Exception ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("SettingReceiptData", "setHeader()", ex);
			}
		}
		return result;
	}

	public JSONObject toHeaderJson() throws JSONException {
		JSONObject result = new JSONObject();
		result.put("section", "header");
		result.put("x", 0);
		result.put("y", 0);
		result.put("sortId", 2);
		result.put("image", headerImageUrl);
		return result;
	}

	public JSONObject toFooterJson()
			throws JSONException {
		JSONObject result = new JSONObject();
		result.put("text", footerText);
		return result;
	}

	public ReceiptData(ReceiptData original) {
		headerImageUrl = original.headerImageUrl;
		// The copy constructor does not call loadImage, so copying never triggers a network
		// request.
		footerText = original.footerText;
	}

	@Override
	public ReceiptData copy() {
		return new ReceiptData(this);
	}

	public String getFooterText() {
		return footerText;
	}

	public String getHeaderImageUrl() {
		return headerImageUrl;
	}

	public byte[] getHeaderImageData() {
		return cachedImageBytes;
	}

	public String getLogo() {
		return cachedImageBytes.length == 0 ? "" : String.format("data:%s;base64,%s", cachedMimeType, Base64.encodeToString(cachedImageBytes, Base64.DEFAULT));
	}

	public String getImageMimeType() {
		return cachedMimeType;
	}

	public void setFooterText(String txt) {
		footerText = txt;
	}
}
