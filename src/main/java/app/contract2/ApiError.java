/*
 * Holds one failure, given either as a bare code or as a backend response, and turns it into text
 * for the user. Every public constructor passes through the protected one. That constructor parses
 * a JSON-looking message into content, then lets the content override the name, message, field
 * errors and wait code. Field errors come from FieldError.fromMeta and can be searched by name or
 * by limitation code, with loop and stream branches split at API level 24. getLocalizedMessage
 * uses buildMessage when a code is set and resolveMessage otherwise.
 */
package app.contract2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.AppLog;
import app.util.JsonWrapper;

/**
 * Generic error object for backend and client failures, optionally backed by
 * the JSON content of a backend response.
 */
public class ApiError {
    /**
     * Zero means no code was set; negative values and several HTTP statuses each get their own
     * message in buildMessage.
     */
    protected final int code;
    protected final JSONObject content;
    protected final ArrayList<FieldError> fields;
    protected final String message;
    protected final String name;
    /**
     * Not final, so resetWait can clear it; only values above zero count as a pending wait in
     * hasWait.
     */
    protected int wait;

    /**
     * Builds an error that only has an error code.
     */
    public ApiError(int errorCode) {
        this(errorCode, "", "", null, new ArrayList<>(), 0);
    }

    /**
     * Maps the error code to a localized message. Codes without a mapping
     * fall back to the raw error message.
     * @param errorContext -
     *  Context used to resolve the string resources.
     */
    private String buildMessage(Context errorContext) {
        // Starts from the generic with-info message, so cases that only set messageText, such as
        // -5 and 500, format that text into it.
        int messageId = R.string.error_backend_with_info;
        String messageText = "";
        switch (code) {
            case -101:
                messageId = R.string.subscription_upgrade_via_web;
                break;
            case -102:
                messageId = R.string.subscription_load_error;
                break;
            case -103:
                messageId = R.string.subscription_package_not_upgradeble;
                break;
            case -14:
                messageId = R.string.error_validation;
                break;
            case -13:
                messageId = R.string.error_backend_io;
                break;
            case -12:
                messageId = R.string.error_backend_timeout;
                break;
            case -11:
                messageId = R.string.error_no_token;
                break;
            case -10:
                messageId = R.string.error_no_data;
                break;
            case -8:
                messageId = R.string.error_backend_json;
                break;
            case -7:
                messageId = R.string.error_backend_response;
                break;
            case -6:
                messageId = R.string.error_backend_request;
                break;
            case -5:
                messageText = errorContext.getString(R.string.error_backend_info_no_url);
                break;
            case -4:
                messageId = R.string.error_backend_no_host;
                break;
            case -3:
                messageId = R.string.error_backend_no_connection;
                break;
            case -2:
                messageId = R.string.error_backend_unknown;
                break;
            case -1:
                // A zero id makes the method return the raw message unchanged.
                messageId = 0;
                break;
            case 400:
                messageId = fields.isEmpty()
                    ? R.string.error_backend_400
                    : R.string.error_backend_400_with_fields;
                break;
            case 401:
                messageId = R.string.error_backend_401;
                break;
            case 403:
                messageId = R.string.error_backend_403;
                break;
            case 404:
                messageId = R.string.error_backend_404;
                break;
            case 409:
                messageId = R.string.error_backend_409;
                break;
            case 500:
                messageText = errorContext.getString(R.string.error_backend_info_500);
                break;
            case 502:
                messageId = R.string.error_backend_info_502;
                break;
            default:
                // Unmapped codes from 400 to 599, or any unmapped code without a message, show the
                // code itself; for example, 418 gives error_backend_with_info filled with "418".
                // Other unmapped codes that have a message return that message.
                if ((code >= 400 && code <= 599) || TextUtils.isEmpty(message)) {
                    messageText = String.valueOf(this.code);
                } else {
                    messageId = 0;
                }
                break;
        }
        // A zero id returns the raw message; otherwise the resource is formatted with messageText
        // when there is one, and used plain when there is none.
        return messageId == 0
            ? message
            : messageText.isEmpty()
                ? errorContext.getString(messageId)
                : errorContext.getString(messageId, messageText);
    }

    public boolean isNamed(String name)
    {
        // Compares without case; false when no name is set.
        return this.name != null &&
                this.name.equalsIgnoreCase(name);
    }

    /**
     * Returns the localized validation message for validation errors and the
     * raw error message otherwise.
     * @param errorContext -
     *  Context used to resolve the string resources.
     */
    private String resolveMessage(Context errorContext) {
        String messageText = message;
        // Only the name ValidationError is replaced by the localized validation text; every other
        // name keeps the stored message.
        switch (name) {
            case "ValidationError":
                messageText = errorContext.getString(R.string.error_validation);
                break;
            default:
                break;
        }
        return messageText;
    }

    private int waitCode(JSONObject content, int defaultCode) {
        // Reads the code of the first entry of the top-level wait array, so {"wait":[{"code":30}]}
        // gives 30. A missing array, an empty array or a missing code keeps defaultCode.
        JSONArray list = content == null
            ? null
            : content.optJSONArray("wait");
        int waitCode = defaultCode;
        if (list != null) {
            try {
                waitCode = list.getJSONObject(0).getInt("code");
            } catch (Exception ignored) {
            }
        }
        return waitCode;
    }

    public ApiError(int errorCode, String errorMessage) {
        this(errorCode,
            "",
            errorMessage,
            null,
            new ArrayList<>(),
            0
        );
    }

    /**
     * Builds a validation error with code -14 from the given fields; since there is no content,
     * the fields are kept as passed.
     */
    public ApiError(ArrayList<FieldError> fields) {
        this(-14,
            "ValidationError",
            "",
            null,
            fields,
            0
        );
    }

    public ApiError(int errorCode, JSONObject errorContent) {
        this(errorCode,
            "",
            "",
            errorContent,
            new ArrayList<>(),
            0
        );
    }

    protected ApiError(int errorCode,
                       String errorName,
                       String errorMessage,
                       JSONObject errorContent,
                       ArrayList<FieldError> errorFields,
                       int wait)
    {
        // A message that looks like a JSON object is parsed into content and cleared, so its name,
        // message and meta are read below. If parsing fails, the text stays as the message and the
        // failure is only logged.
        if (errorMessage.startsWith("{") && errorContent == null) {
            try {
                errorContent = new JSONObject(errorMessage);
                errorMessage = "";
            }
            catch (Exception error) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(
                            "Error",
                            String.format("constructor(%s, %s, %s)",
                                    errorCode, errorName, errorMessage),
                            error);
                }
            }
        }

        // Content wins over the arguments: name and message fall back to the passed values only
        // when the keys are missing. Fields are always rebuilt from the content's meta, and wait
        // falls back to the passed value.
        if (errorContent != null) {
            JsonWrapper jsonObject = new JsonWrapper(errorContent);

            errorName = jsonObject.optString("name", errorName);
            errorMessage = jsonObject.optString("message", errorMessage);
            errorFields = FieldError.fromMeta(errorContent);
            wait = waitCode(errorContent, wait);
        }

        this.code = errorCode;
        this.name = errorName;
        this.message = errorMessage;
        this.content = errorContent;
        this.fields = errorFields;
        this.wait = wait;
    }

    /**
     * A limitation is a field whose name begins with "limitation." and whose code matches without
     * case.
     */
    private static boolean isLimitationFor(String code, FieldError it) {
        return it.getName().startsWith("limitation.")
                && it.hasCode(code);
    }

    private static boolean matchesField(String fieldName, FieldError it) {
        return it.hasName(fieldName);
    }

    /**
     * True only when a field with this name exists and carries the given code; both are compared
     * without case.
     */
    public boolean hasFieldError(String fieldName, String code) {
        FieldError field = findField(fieldName);
        return field != null && field.hasCode(code);
    }

    /**
     * Resets the wait code.
     */
    public void resetWait() {
        this.wait = 0;
    }

    /**
     * Returns the name of the first matching limitation without its 11-character "limitation."
     * prefix, so "limitation.invoices" gives "invoices". Gives an empty string when none matches.
     */
    public String getLimitation(String code) {
        FieldError limitation = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
            ? getLimitationApi23(code)
            : getLimitationApi24(code);
        return limitation == null
            ? ""
            : limitation.getName()
                .substring(11);
    }

    public int getCode() {
        return code;
    }

    public JSONObject getContent() {
        return content;
    }

    public ArrayList<FieldError> getFields() {
        return fields;
    }

    /**
     * Returns the first field whose name matches without case, or null.
     */
    public FieldError findField(String fieldName) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N
            ? getFieldApi23(fieldName)
            : getFieldApi24(fieldName);
    }

    /**
     * Gives an empty string instead of null when no field matches.
     */
    public String getFieldCode(String name) {
        FieldError field = findField(name);
        return field == null
                ? ""
                : field.getCode();
    }

    private FieldError getFieldApi23(String name) {
        for (FieldError it : this.fields) {
            if (it.hasName(name)) {
                return it;
            }
        }
        return null;
    }

    /**
     * Same search as getFieldApi23, written with streams, which need API level 24.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private FieldError getFieldApi24(String name) {
        return fields.stream()
            .filter(it -> matchesField(name, it))
            .findFirst()
            .orElse(null);
    }

    private FieldError getLimitationApi23(String code) {
        for (FieldError it : this.fields) {
            if (isLimitationFor(code, it)) {
                return it;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private FieldError getLimitationApi24(String code) {
        return fields.stream()
                .filter(it -> isLimitationFor(code, it))
                .findFirst()
                .orElse(null);
    }

    /**
     * Returns a displayable message: mapped by error code when a code is set,
     * otherwise derived from the error name and message.
     * @param errorContext -
     *  Context used to resolve the string resources.
     */
    public String getLocalizedMessage(Context errorContext) {
        // A code of zero means no code was set, so the text comes from the name; any other code
        // goes through the code table.
        return code == 0
            ? resolveMessage(errorContext)
            : buildMessage(errorContext);
    }

    public String getMessage() {
        return message;
    }

    /**
     * The error's name from the backend (e.g. "FinanceApiError"); empty when none was sent.
     */
    public String getTitle() {
        return name;
    }

    public int getWait() {
        return wait;
    }

    public boolean hasWait() {
        return wait > 0;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String toString() {
        // Fields are shown only as whether any exist, not their content.
        return String.format("Data.Error{code: %s, name: '%s', message: '%s', content: %s, fields: %s, wait: %s}",
            this.code,
            this.name,
            this.message,
            this.content,
            fields == null ? "-" : fields.size() > 0,
            this.wait
        );
    }
}
