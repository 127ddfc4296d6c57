/*
 * Backs the document edit screen: it loads supporting data and the document on a background
 * thread, validates fields and saves through DocumentRepository. loadAsync first fetches the tax
 * accountant record and the document tags. It then republishes an invoice it already holds,
 * creates a new document with a default tag chosen by referer, or fetches the document by id.
 * categories and loadedValue, filled during loading, feed the choice lists and the save call.
 * Before loading they are empty and null. Results reach observers through the inherited postData
 * and deliverResult.
 */
package app.document;

import android.content.Context;
import android.os.Bundle;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.Document4;
import app.model2.Tag;
import app.model2.TaxAccountant;
import app.presenter.SelectionViewModel;
import app.repository.TagRepository;
import app.repository.TaxAccountantRepository;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.SelectInputLayout;

import java.util.ArrayList;

public class BaseDocumentViewModel extends SelectionViewModel<Document4> {
    /**
     * Starts empty so the category getters return empty lists before loading; a successful tag
     * load replaces the whole list.
     */
    private ArrayList<Tag> categories = new ArrayList<>();
    /**
     * Only its presence matters here: hasLoadedValue turns it into the flag passed to
     * DocumentRepository.save.
     */
    private String loadedValue;
    /**
     * Only changed through setValid; createStatus does not update it.
     */
    private boolean valid = true;

    private void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseDocumentViewModel", "loadAsync()");
        }

        final TaxAccountantRepository taxAccountantRepository = new TaxAccountantRepository();
        final Result<TaxAccountant> taxAccountantResult = taxAccountantRepository.load();
        // On a failed load the field keeps its old value, so on a first load save later runs with
        // hasLoadedValue false.
        if (taxAccountantResult.isNotFailed()) {
            loadedValue = taxAccountantResult.getData().getMbkUid();
        }

        final TagRepository tagRepository = new TagRepository();
        final Result<ArrayList<Tag>> tagResult = tagRepository.load("category=documents");
        if (tagResult.isNotFailed()) {
            categories = tagResult.getData();
        }

        // An invoice already set from the arguments needs no fetch, so reload simply republishes
        // the current data.
        if ((getData() != null) && getData().isInvoice()) {
            reload(Action.load);
        } else if (getDataId().isEmpty()) {
            final Document4 document = new Document4();
            // Only the referer "expense" picks the "Beleg" tag; every other referer gets
            // "Sonstiges".
            final String tagLabel = referer.equals("expense") ? "Beleg" : "Sonstiges";
            document.replaceTag(Tag.findByLabel(categories, tagLabel));
            postData(Action.load, document);
        } else {
            final DocumentRepository repository = new DocumentRepository();
            // deliverResult publishes either the loaded document or the repository's error code.
            deliverResult(Action.load, repository.load(getDataId()));
        }
    }

    @Override
    public ApiError createStatus(Context context) {
        final ArrayList<FieldError> errors = new ArrayList<>();
        if (getData() == null) {
            // Missing data is reported as the single code -10, before any field checks run.
            return new ApiError(-10);
        } else {
            if (getData().getName().isEmpty()) {
                errors.add(new FieldError("name", context.getString(R.string.document_error_name_missing)));
            }
            // A version of 0 is reported as a missing source under the field key "source".
            if (getData().getVersion() == 0) {
                errors.add(new FieldError("source", context.getString(R.string.document_error_source_missing)));
            }
            if (getData().findPrimaryTag() == null) {
                errors.add(new FieldError("kind", context.getString(R.string.document_error_kind_missing)));
            }
        }

        // Returns null when every check passes; otherwise one ApiError carries all field errors,
        // e.g. an empty name plus no primary tag gives two entries.
        return errors.isEmpty() ? null : new ApiError(errors);
    }

    /**
     * Lists only non-system tag labels, whereas getCategoryChoices lists only system tags, so the
     * two results never overlap.
     */
    public ArrayList<String> getCategoryNames() {
        final ArrayList<String> result = new ArrayList<>();
        for (Tag category : categories) {
            if (!category.isSystem()) {
                result.add(category.getLabel());
            }
        }
        return result;
    }

    public ArrayList<SelectInputLayout.StringOption> getCategoryChoices(Context context) {
        final ArrayList<SelectInputLayout.StringOption> result = new ArrayList<>();
        // The leading placeholder has a null value so that no category counts as chosen until the
        // user picks one.
        result.add(new SelectInputLayout.StringOption(context.getString(R.string.select_input_choose), null));
        for (Tag category : categories) {
            if (category.isSystem()) {
                result.add(new SelectInputLayout.StringOption(category.getLabel(), category.getId()));
            }
        }

        return result;
    }

    public ArrayList<Tag> getCategories() {
        return categories;
    }

    @Override
    public String getNavigationLabel(Context context) {
        return context.getString(R.string.document);
    }

    public boolean hasLoadedValue() {
        return (loadedValue != null) && !loadedValue.isEmpty();
    }

    public boolean isValid() {
        return valid;
    }

    public void loadInBackground() {
        // Each call starts a new thread, so repeated calls run loads in parallel.
        new Thread(this::loadAsync).start();
    }

    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BaseDocumentViewModel", "saveAsync()");
        }

        final DocumentRepository repository = new DocumentRepository();
        // hasLoadedValue is forwarded into the JSON built for both the upload and the metadata
        // update.
        final Result<Document4> result = repository.save(getData(), hasLoadedValue());
        deliverResult(Action.save, result);
    }

    public void saveInBackground() {
        new Thread(this::saveAsync).start();
    }

    @Override
    public void readArguments(Bundle bundle) {
        super.readArguments(bundle);
        // Only a bundle with a "data" entry replaces the data; parcel errors are logged and
        // swallowed, leaving the previous data and id.
        if ((bundle != null) && bundle.containsKey("data")) {
            try {
                setData(bundle.getParcelable("data"));
                // Keeps the existing id when the parcel yields null, so loadAsync can still fetch
                // by id.
                setDataId((getData() == null) ? getDataId() : getData().getId());
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BaseDocumentViewModel", "readArguments()", e);
                }
            }
        }
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
