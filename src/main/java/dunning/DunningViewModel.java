/*
 * Builds the preview for one dunning notice from the arguments it receives, then either has the
 * preview created or delivers the result directly. The arguments must contain invoiceId;
 * invoiceNumber and customerId fall back to empty strings. The notice is loaded through
 * DunningRepository, using the view model's data id as the notice id, and cached in the dunning
 * field so later calls skip the request. Its reminder text, taken from the first position's
 * dunning level, names both the PDF and the mail subject.
 */
package dunning;

import android.os.Bundle;

import com.renrarex.online.core.preview.BasePreviewViewModel;

import com.renrarex.online.core.preview.PreviewData;

import app.contract2.Action;
import app.contract2.Result;

import app.log.AppLog;

import app.model2.DunningNotice;

public class DunningViewModel extends BasePreviewViewModel {

    /**
     * Null until a load succeeds; once set, onArgumentsApplied skips the repository call.
     */
    private DunningNotice dunning;

    @Override
    protected void onArgumentsApplied(Bundle args) {
        if (AppLog.isLoggingEnabled()) AppLog.debug("DunningViewModel", "loadAsync()");

        // Without an invoiceId nothing is loaded, and error -10 is posted for the load action.
        if(args != null && args.containsKey("invoiceId")) {
            String invoiceId = args.getString("invoiceId", "");
            String invoiceNumber = args.getString("invoiceNumber", "");
            String customerId = args.getString("customerId", "");

            Result<PreviewData> result = new Result<>();
            if (dunning == null) {
                DunningRepository repository = new DunningRepository();
                Result<DunningNotice> resultLoad = repository.loadDunning(invoiceId, getDataId());
                if (resultLoad.isNotFailed()) {
                    dunning = resultLoad.getData();

                    // The level comes from the first position only. For example, reminder text R
                    // gives the file name "R.pdf" and a subject of "R: " followed by the invoice
                    // number.
                    String reference = DunningNotice.ReminderLabels.getReminderText(appContext(), dunning.getPositions().get(0).getDunningLevel());
                    String fileName = reference + ".pdf";
                    // The data id serves as both content id and contact, and "/dunning" as both
                    // content endpoint and sender. The customer id goes into the category.
                    PreviewData data = new PreviewData()
                            .setFlags(7)
                            .setTypeAndContent(3, "/dunning", getDataId())
                            .setReference(reference)
                            .setAddress(fileName)
                            .setSendData(new PreviewData.SendData()
                                    .setSubject(String.format("%s: %s", reference, invoiceNumber))
                                    .setContact(getDataId())
                                    .setSender("/dunning")
                                    .setText(dunning.getEmailText())
                                    .setCategory(customerId)
                                    .setAttachmentName(fileName));
                    result.withData(data);
                } else {
                    result.withError(resultLoad.getError());
                }
            }
            // createFromPreview runs only while a notice is held and no preview file exists yet.
            // In every other case, including a failed load, the result is delivered directly.
            if (dunning != null && previewFile == null) {
                createFromPreview(result.getData());
            } else {
                deliverResult(Action.load, result);
            }
        } else {
            postError(Action.load, -10);
        }
    }
}
