/*
 * Pairs a field name with an error code and builds such pairs from the meta entry of a backend
 * error body. fromMeta accepts meta as an object or as an array of objects; both routes end in
 * fromObject, which turns each key into at most one entry. The instance methods compare names and
 * codes without case and map a few codes to localized text.
 */
package app.contract2;

import android.content.Context;
import android.os.Build;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppLog;

public class FieldError {
    /**
     * May hold free text instead of a code when the backend sent a message; getDisplayText shows
     * such text as it is.
     */
    private final String code;
    private final String name;

    public FieldError(String fieldName, String code) {
        this.name = fieldName;
        this.code = code;
    }

    /**
     * The meta responses are sometimes an array, and sometimes a json object.
     * In both cases, they are objects or arrays of field : errorCode.
     */
    public static ArrayList<FieldError> fromMeta(JSONObject content) {
        // Any other meta type, or missing content, gives an empty list.
        Object meta = (content == null)
                ? null
                : content.opt("meta");
        if (meta instanceof JSONObject) {
            return FieldError.fromObject((JSONObject) meta);
        }
        if (meta instanceof JSONArray) {
            return FieldError.fromArray((JSONArray) meta);
        }
        return new ArrayList<>();
    }

    public static ArrayList<FieldError> fromArray(JSONArray array) {
        ArrayList<FieldError> fields = new ArrayList<>();
        // Entries that are not objects are skipped; the fields of all objects are merged into one
        // list, in order.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                ArrayList<FieldError> result = FieldError.fromObject(item);
                fields.addAll(result);
            }
        }
        return fields;
    }

    public static ArrayList<FieldError> fromObject(JSONObject content) {
        ArrayList<FieldError> fields = new ArrayList<>();
        Iterator<String> keys = content.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The wait key is not a field and is left out.
            if ("wait".equalsIgnoreCase(key)) {
                continue;
            }
            try {
                Object value = content.opt(key);
                if (value instanceof JSONArray) {
                    JSONArray list = (JSONArray) value;
                    // Only the first entry of each array counts; an empty array throws here, and
                    // the key is skipped after logging. [{"code":"INVALID"}] gives INVALID,
                    // [{"message":"too long"}] gives "too long", and an entry with neither gives
                    // its own JSON text.
                    JSONObject meta = list.getJSONObject(0);
                    String code = (meta.has("code"))
                        ? meta.getString("code")
                        : (meta.has("message"))
                            ? meta.getString("message")
                            : meta.toString();
                    FieldError field = new FieldError(key, code);
                    fields.add(field);
                }
                else if (value instanceof String) {
                    FieldError field = new FieldError(key, (String) value);
                    fields.add(field);
                }
                else if (AppLog.isLoggingEnabled()) {
                    AppLog.warn("Data.Field",
                        String.format("fromJsonObject(%s) => unexpected json", value));
                }
            }
            catch (JSONException ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("Data.Field", "fromJsonObject()", ex);
                }
            }
        }
        return fields;
    }

    public String getDisplayText(Context context) {
        // A code that contains a space is taken as readable text and shown unchanged.
        if (this.code.contains(" ")) {
            return this.code;
        }
        else if (this.code.equalsIgnoreCase("INVALID")) {
            return context.getString(R.string.validation_invalid);
        }
        else if (this.code.equalsIgnoreCase("INCORRECT")) {
            return context.getString(R.string.validation_invalid);
        }
        else if (AppLog.isLoggingEnabled()) {
            AppLog.wtf("Data.Field", String.format("getCode() => unknown code '%s'",
                    this.code));
        }
        return this.code;
    }

    public boolean matchesAnyCode(String... codes) {
        // A null code or a null array never matches. Otherwise any entry equal without case
        // matches, checked by a loop below API level 24 and by a stream from it on.
        if (this.code != null && codes != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                for (String code : codes) {
                    if (code.equalsIgnoreCase(this.code)) {
                        return true;
                    }
                }
                return false;
            }
            return Arrays.stream(codes).anyMatch(this::equalsCode);
        }
        return false;
    }

    private boolean equalsCode(String item) {
        return item.equalsIgnoreCase(this.code);
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return name;
    }

    public boolean hasCode(String code) {
        return this.code != null &&
                this.code.equalsIgnoreCase(code);
    }

    public boolean hasName(String name) {
        return this.name != null &&
                this.name.equalsIgnoreCase(name);
    }

    @Override
    public String toString() {
        return String.format("%s{name: %s, code: %s",
            "Data.Field", this.name, this.code);
    }
}
