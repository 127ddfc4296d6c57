/*
 * Loads the receipt layout settings from the backend and saves the header image and footer text
 * through two separate requests.
 */
package settings;

import app.contract2.Result;
import app.log.AppLog;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;

public class ReceiptRepository {

	public Result<ReceiptData> loadReceipt() {
		Result<ReceiptData> result = new Result<>();
		BackendRequest.Response response = new BackendRequest().setUrl("setting/letterpaper/cash")
				.get()
				.execute();
		if (response.isNotFailed()) {
			try {
				// Building ReceiptData may itself download the header image, so one load can issue
				// a second request.
				result.withData(new ReceiptData(JsonWrapper.getData(response.asJson())));
			} catch (JSONException ex) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("SettingReceiptRepository", "load()", ex);
				}
				// JSON that cannot be read is reported as error code -8.
				result.withErrorCode(-8);
			}
		} else {
			result.withError(response.getError());
		}
		return result;
	}

	public Result<ReceiptData> saveReceipt(ReceiptData data, boolean saveHeader, boolean saveFooter) {
		Result<ReceiptData> result = new Result<>(data);
		try {
			if (saveHeader) {
				// The header goes out as a multipart request: the placement JSON plus the cached
				// image bytes and MIME type held by ReceiptData.
				Result<byte[]> partialResult = new BackendRequest()
						.setUrl("setting/cash/image")
						.setMultiPartBytesBody(data.toHeaderJson(), "image", "receiptHeader", data.getImageMimeType(), data.getHeaderImageData())
						.post()
						.execute();
				if (partialResult.isFailed()) {
					result.withError(partialResult.getError());
				}
			}

			// The footer is sent only when the header step did not fail, so a failed header upload
			// leaves the footer unsaved. The returned result keeps the input data either way.
			if (result.isNotFailed() && saveFooter) {
				Result<byte[]> partialResult = new BackendRequest()
						.setUrl("setting/cash/footer")
						.setJsonBody(data.toFooterJson())
						.put()
						.execute();
				if (partialResult.isFailed()) {
					result.withError(partialResult.getError());
				}
			}
		} catch (JSONException ex) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("SettingReceiptRepository", "save()", ex);
			}
			result.withErrorCode(-8);
		}
		return result;
	}
}
