package todo;

import android.text.TextUtils;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.Message;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;

public class MessageRepository {

    private static final String LOG_TAG = "MessageRepository";

    public Result<ArrayList<Message>> loadMessages(String todoId) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "load()");
        }
        Result<ArrayList<Message>> result = new Result<>();
        if (!TextUtils.isEmpty(todoId)) {
            try {
                BackendRequest.Response response = new BackendRequest()
                        .setUrl("/todo/{{id}}/messages")
                        .setIdText(todoId)
                        .execute();
                if (response.isNotFailed()) {
                    ArrayList<Message> messages = Message.fromJsonArray(JsonWrapper.getDataArray(response.asJson()));
                    // Sorts oldest first by createdAt. For example, messages created at 300, 100
                    // and 200 come out as 100, 200, 300. Long.compare avoids the overflow that
                    // subtracting and casting to int could cause.
                    Collections.sort(messages, (m1, m2) -> compareByDate(m1, m2));
                    result.withData(messages);
                } else {
                    result.withError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "load()", e);
                }
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "load()", e);
                }
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-10);
        }
        return result;
    }

    private static int compareByDate(Message m1, Message m2) {
        return Long.compare(m1.getCreatedAt(), m2.getCreatedAt());
    }

    public Result<Message> addMessage(String todoId, String text) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "save()");
        }
        Result<Message> result = new Result<>();
        if (!TextUtils.isEmpty(todoId) && !TextUtils.isEmpty(text)) {
            try {
                BackendRequest.Response response = new BackendRequest()
                        .setUrl("/todo/{{id}}/message")
                        .setIdText(todoId)
                        .setJsonBody(new JSONObject().put("message", text))
                        .post()
                        .execute();
                if (response.isNotFailed()) {
                    result.withData(new Message(JsonWrapper.getData(response.asJson())));
                } else {
                    result.withError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "save()", e);
                }
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "save()", e);
                }
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-10);
        }
        return result;
    }

    /**
     * Only a null message is rejected with -10. The request is addressed by the message's own id.
     */
    public Result<Message> deleteMessage(Message message) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "save()");
        }
        Result<Message> result = new Result<>();
        if (message != null) {
            try {
                BackendRequest.Response response = new BackendRequest()
                        .setUrl("/todo/message/{{id}}")
                        .setIdText(message.getId())
                        .delete()
                        .execute();
                if (response.isNotFailed()) {
                    // On success the caller's own message object is returned, and the response
                    // body is not parsed.
                    result.withData(message);
                } else {
                    result.withError(response.getError());
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "save()", e);
                }
                // This method has no separate JSONException branch, so every exception here is
                // reported as -2.
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-10);
        }
        return result;
    }
}
