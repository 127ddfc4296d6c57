/*
 * Edits a single numeration chosen by getDataId(). Loading fetches the full /setting/numeration
 * collection and lets the Numeration constructor pick the matching entry; saving posts the edited
 * item to a URL built from its relationKind. createStatus checks the prefix and suffix before a
 * save. The two build methods supply the option lists for the counter length and date part
 * pickers, and the first also records the resulting counter limit in counterMax. Both network
 * calls run on a new thread each and report through postData, postStatus or postError, with the
 * same -8 and -2 codes for JSON and other failures.
 */
package app.settings.numeration;

import android.content.Context;

import app.util.JsonWrapper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.inputLayout.SelectInputLayout;

import app.presenter.SelectionViewModel;

import app.contract2.Action;
import app.contract2.ApiError;
import app.contract2.FieldError;
import app.contract2.Result;

import app.log.AppLog;
import app.network.BackendRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNumerationViewModel extends SelectionViewModel<Numeration> {
    /**
     * Upper counter length from the last buildCounterLengthItems call; it is 0 until that method
     * has run.
     */
    private int counterMax;

    @Override
    public ApiError createStatus(final Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsNumerationViewModel", "validate()");
        }

        ArrayList<FieldError> errors = new ArrayList<>();

        String prefix = getData().getPrefix();
        String suffix = getData().getSuffix();

        // A prefix ending in a digit or a suffix starting with one is rejected, and empty strings
        // pass both checks. The else-if reports at most one error, prefix first: with prefix "RE1"
        // and suffix "2X", only the prefix error appears, and the suffix error shows only once the
        // prefix passes.
        if (!prefix.isEmpty() &&
                Character.isDigit(prefix.charAt(prefix.length() - 1))) {
            errors.add(new FieldError(
                    "prefix",
                    context.getString(R.string.settings_numeration_prefix_invalid)));
        } else if (!suffix.isEmpty() && Character.isDigit(suffix.charAt(0))) {
            errors.add(new FieldError(
                    "suffix",
                    context.getString(R.string.settings_numeration_suffix_invalid)));
        }

        return errors.isEmpty() ? null : new ApiError(errors);
    }

    // Offers counter lengths from 2 up to what is left of 10 after the given length.
    public ArrayList<SelectInputLayout.IntegerOption> buildCounterLengthItems(
            final Context context,
            final int length) {

        final int maxLength = 10;
        final ArrayList<SelectInputLayout.IntegerOption> options = new ArrayList<>();

        // Worked values: length 3 gives max 7 and options 2 through 7, and length 8 gives only 2.
        // Length 9 or more gives an empty list, yet counterMax is still set to that max, for
        // example 1.
        int max = maxLength - length;

        for (int i = 2; i <= max; i++) {
            options.add(new SelectInputLayout.IntegerOption(
                    context.getString(R.string.settings_numeration_counter_length_item, i),
                    i));
        }

        counterMax = max;

        return options;
    }

    public ArrayList<SelectInputLayout.StringOption> buildDateItems(final Context context) {
        final ArrayList<SelectInputLayout.StringOption> options = new ArrayList<>();

        // The empty-string value is the same as Numeration's default datePart.
        options.add(new SelectInputLayout.StringOption(
                context.getString(R.string.settings_numeration_no_date), ""));
        options.add(new SelectInputLayout.StringOption(
                context.getString(R.string.settings_numeration_date_year), "YYYY"));
        options.add(new SelectInputLayout.StringOption(
                context.getString(R.string.settings_numeration_date_year_month), "YYYYMM"));
        options.add(new SelectInputLayout.StringOption(
                context.getString(R.string.settings_numeration_date_year_month_day), "YYYYMMDD"));

        return options;
    }

    public int getCounterMax() { return counterMax; }

    public void startLoad() {
        new Thread(this::loadAsync).start();
    }

    protected void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsNumerationViewModel", String.format("loadAsync(%s)", getDataId()));
        }

        try {
            final BackendRequest request = new BackendRequest()
                    .setUrl("/setting/numeration")
                    .get();

            final BackendRequest.Response response = request.execute();
            if (response.isNotFailed()) {
                final JSONObject json = JsonWrapper.getData(response.asJson());
                // The endpoint returns every numeration; if none has this id, the posted
                // Numeration keeps its defaults apart from the id.
                postData(Action.load, new Numeration(getDataId(), json));
            } else {
                postStatus(Action.load, response.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNumerationViewModel", "loadAsync()", exception);
            }

            postError(Action.load, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNumerationViewModel", "loadAsync()", exception);
            }

            postError(Action.load, -2);
        }
    }

    public void startSave() {
        new Thread(this::saveAsync).start();
    }

    protected void saveAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsNumerationViewModel", String.format("saveAsync(%s)", getDataId()));
        }

        try {
            final BackendRequest request = new BackendRequest()
                    .setUrl(String.format("/setting/%s/changeNumeration", getData().getRelationKind()))
                    .post()
                    .setJsonBody(getData().toJson());

            final Result result = request.execute();

            if (result.isNotFailed()) {
                // As in the account settings, success posts nothing directly and hands over to
                // reload with Action.save.
                reload(Action.save);
            } else {
                postStatus(Action.save, result.getError());
            }
        } catch (JSONException exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNumerationViewModel", "saveAsync()", exception);
            }

            postError(Action.save, -8);
        } catch (Exception exception) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("SettingsNumerationViewModel", "saveAsync()", exception);
            }

            postError(Action.save, -2);
        }
    }
}
