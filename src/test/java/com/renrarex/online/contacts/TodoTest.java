package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.container.ButtonLayout;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import app.navigation3.NavigationHelper;
import app.util.DateTimeUtils;
import stubs.backend.BackendServer;
import support.Ui;

public class TodoTest extends ContactsTest {

    /** Picks today in a date field's picker, as the user confirms the preset day. */
    private void pickToday(int id) {
        click(id);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Ui.tap(((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        Ui.waitFor("date", () -> true);
    }

    @Test
    public void newTodoIsStoredListedUnderItsUserAndDone() throws Exception {
        // an account made before: the user's account id is not the first
        backend.createAccount(newEmail(), "Geheim#2024");
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "multiUser", "documents");
        JSONObject file = file(account, "Angebot.pdf");
        navigate("todos");
        navigate("todo/new");
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        pickToday(R.id.et_due_from_date);
        pickToday(R.id.et_due_to_date);
        Ui.tap(Ui.find(view(R.id.cl_users), ButtonLayout.class, false));
        waitForScreen("settings/users");
        clickRow(activity, "Inhaber");
        waitForScreen("todo/new");
        // a document linked from the form's own documents tab
        tab(1, R.id.cl_documents);
        Ui.tap(Ui.find(view(R.id.cl_documents), ButtonLayout.class, false));
        waitForScreen("documents");
        clickRow(activity, "Angebot");
        waitForScreen("todo/new");
        waitForText("Angebot.pdf");
        tab(0, R.id.et_content);
        assertFalse("no content: nothing to save", view(R.id.tv_apply).isEnabled());
        type(R.id.et_content, "Angebot nachfassen");
        click(R.id.tv_apply);
        Ui.waitFor("stored", () -> account.activeTenant.collection("todo").all().size() == 1);
        JSONObject todo = stored(account, "todo", "content", "Angebot nachfassen");
        assertEquals("open", todo.optString("status"));
        assertEquals("[\"" + file.getLong("id") + "\"]", String.valueOf(todo.optJSONArray("fileIds")));
        waitForScreen("todos");
        waitForText(activity.getString(R.string.todo_to, account.email));
        clickRow(activity, "Angebot nachfassen");
        waitForScreen("todo");
        click(R.id.tv_action);
        Ui.waitFor("done", () -> "done".equals(todo.optString("status")));
    }

    @Test
    public void aMessageOnTheDetailIsStoredAndFinishingMarksItDone() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account);
        JSONObject todo = todo(account, "Lager zaehlen");
        openDetail(todo);
        tab(1, R.id.et_message);
        type(R.id.et_message, "Regal 3 fehlt noch");
        click(R.id.iv_message);
        Ui.waitFor("message", () -> account.activeTenant.collection("todoMessage").all().size() == 1);
        waitForText("Regal 3 fehlt noch");
        tab(0, R.id.tv_action);
        click(R.id.tv_action);
        Ui.waitFor("done", () -> "done".equals(todo.optString("status")));
    }

    /** An unassigned document of the tenant. */
    private static JSONObject file(BackendServer.Account account, String name) throws Exception {
        return account.activeTenant.collection("file").add(new JSONObject().put("name", name).put("mimetype", "application/pdf").put("size", 3)
                .put("notes", "").put("isAssigned", false).put("tags", new JSONArray()).put("origin", "upload").put("type", "")
                .put("url", "").put("thumbnailUrl", "").put("syncToMbk", false).put("createdAt", "2026-05-02T10:00:00.000Z"));
    }

    /** A todo of the user, open and due from now. */
    private static JSONObject todo(BackendServer.Account account, String content) throws Exception {
        long now = System.currentTimeMillis();
        return account.activeTenant.collection("todo").add(new JSONObject().put("content", content)
                .put("status", "open").put("type", "process").put("creatorId", account.id)
                .put("userIds", new JSONArray().put(String.valueOf(account.id)))
                .put("dueFromDate", DateTimeUtils.toIso(now)).put("dueToDate", DateTimeUtils.toIso(now + 86_400_000L)));
    }

    private void openDetail(JSONObject todo) throws Exception {
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(todo.getLong("id")));
        NavigationHelper.getInstance().navigate(activity, "todo", args);
        waitForScreen("todo");
        waitForText(todo.getString("content"));
    }

    /** Taps the detail's tab (0 the details, 1 the messages) and waits until the pager has slid its view in. */
    private void tab(int index, int shown) {
        Ui.tap(((com.google.android.material.tabs.TabLayout) view(R.id.tl_tabs)).getTabAt(index).view);
        Ui.waitOnScreen(view(shown));
    }

    private void menu(int id) {
        Ui.tapMenu(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void theDetailEditsTheTodo() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account);
        JSONObject todo = todo(account, "Lager zaehlen");
        openDetail(todo);
        menu(R.id.action_edit);
        waitForScreen("todo/edit");
        Ui.waitFor("loaded", () -> Ui.texts(view(R.id.et_content)).contains("Lager zaehlen"));
        type(R.id.et_content, "Lager und Keller zaehlen");
        click(R.id.tv_apply);
        Ui.waitFor("stored", () -> "Lager und Keller zaehlen".equals(todo.optString("content")));
        assertEquals(1, account.activeTenant.collection("todo").all().size());
    }

    @Test
    public void aPickedDocumentIsLinkedAndTheTodoDeclined() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "documents");
        JSONObject file = file(account, "Inventur.pdf");
        JSONObject todo = todo(account, "Lager zaehlen");
        openDetail(todo);
        menu(R.id.action_more);
        pick(activity, activity.getString(R.string.documents_empty_action));
        waitForScreen("documents");
        clickRow(activity, "Inventur");
        Ui.waitFor("linked", () -> todo.optJSONArray("fileIds") != null && todo.optJSONArray("fileIds").length() == 1);
        assertEquals(String.valueOf(file.getLong("id")), todo.getJSONArray("fileIds").getString(0));
        waitForScreen("todo");
        waitForText("Inventur");
        menu(R.id.action_more);
        pick(activity, activity.getString(R.string.todo_decline));
        Ui.waitFor("declined", () -> "declined".equals(todo.optString("status")));
    }
}
