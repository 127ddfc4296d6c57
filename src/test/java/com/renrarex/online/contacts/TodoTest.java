package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.container.ButtonLayout;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
        // The field opens a date dialog already set to today, so confirming it with the positive
        // button picks today.
        click(id);
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Ui.tap(((android.app.AlertDialog) picker).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The condition is already true; the call is kept only for the wait it performs before the
        // next step.
        Ui.waitFor("date", () -> true);
    }

    @Test
    public void newTodoWithCustomersAndASupplierIsStoredListedUnderItsUserAndDone() throws Exception {
        // an account made before: the user's account id is not the first
        backend.createAccount(newEmail(), "Geheim#2024");
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "multiUser", "documents", "suppliers");
        JSONObject file = file(account, "Angebot.pdf");
        long blau = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Blau GmbH").put("kind", "company")).getLong("id");
        long rot = account.activeTenant.collection("customer").add(new JSONObject().put("number", 2).put("name", "Rot AG").put("kind", "company")).getLong("id");
        long holz = account.activeTenant.collection("supplier").add(new JSONObject().put("number", 1).put("name", "Holz Meier")).getLong("id");
        // with the plan given, from the dashboard and the more menu's todos: Neu → Neue Aufgabe
        navigate("dashboard");
        declineFingerprintUnlock();
        // Both icons open a choice list, and pick selects an entry by its localized label.
        click(R.id.iv_item_2);
        pick(activity, activity.getString(R.string.nav_todos));
        waitForScreen("todos");
        click(R.id.view_item_3);
        pick(activity, activity.getString(R.string.nav_todo_new));
        waitForScreen("todo/new");
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        pickToday(R.id.et_due_from_date);
        pickToday(R.id.et_due_to_date);
        // The users section's add button leads to the users settings screen, and picking "Inhaber"
        // returns to the form.
        Ui.tap(Ui.find(view(R.id.cl_users), ButtonLayout.class, false));
        waitForScreen("settings/users");
        clickRow(activity, "Inhaber");
        waitForScreen("todo/new");
        // Customers are assigned Blau first and then Rot, which is the order of customerIds
        // asserted later.
        assign(R.id.cl_customers, "customers", "Blau GmbH");
        assign(R.id.cl_customers, "customers", "Rot AG");
        assign(R.id.cl_suppliers, "suppliers", "Holz Meier");
        // a document linked from the form's own documents tab
        tab(1, R.id.cl_documents);
        Ui.tap(Ui.find(view(R.id.cl_documents), ButtonLayout.class, false));
        waitForScreen("documents");
        clickRow(activity, "Angebot");
        waitForScreen("todo/new");
        waitForText("Angebot.pdf");
        tab(0, R.id.et_content);
        // Apply stays disabled while the content is empty, even with dates, a user, customers, a
        // supplier and a document already set.
        assertFalse("no content: nothing to save", view(R.id.tv_apply).isEnabled());
        type(R.id.et_content, "Angebot nachfassen");
        click(R.id.tv_apply);
        Ui.waitFor("stored", () -> account.activeTenant.collection("todo").all().size() == 1);
        JSONObject todo = stored(account, "todo", "content", "Angebot nachfassen");
        assertEquals("open", todo.optString("status"));
        // Ids are stored as JSON strings, so each expected array is built with quoted ids, for
        // example ["12"] for a file with id 12.
        assertEquals("[\"" + file.getLong("id") + "\"]", String.valueOf(todo.optJSONArray("fileIds")));
        assertEquals("[\"" + blau + "\",\"" + rot + "\"]", String.valueOf(todo.optJSONArray("customerIds")));
        assertEquals("[\"" + holz + "\"]", String.valueOf(todo.optJSONArray("supplierIds")));
        waitForScreen("todos");
        waitForText(activity.getString(R.string.todo_to, account.email));
        clickRow(activity, "Angebot nachfassen");
        waitForScreen("todo");
        waitForText("Rot AG");
        waitForText("Holz Meier");
        // the form's delete path: the assigned row swiped away to the right
        menu(R.id.action_edit);
        waitForScreen("todo/edit");
        swipeRight(R.id.cl_customers, "Rot AG");
        click(R.id.tv_apply);
        // Removing Rot AG leaves only Blau's id in customerIds.
        Ui.waitFor("removed", () -> String.valueOf(todo.optJSONArray("customerIds")).equals("[\"" + blau + "\"]"));
        waitForScreen("todo");
        Ui.waitFor("detail without Rot AG", () -> shown().contains("Blau GmbH") && !shown().contains("Rot AG"));
        click(R.id.tv_action);
        Ui.waitFor("done", () -> "done".equals(todo.optString("status")));
    }

    /** Taps the section's add button and picks the row from the list it opens. */
    private void assign(int section, String list, String row) {
        Ui.tap(Ui.find(view(section), ButtonLayout.class, false));
        waitForScreen(list);
        clickRow(activity, row);
        waitForScreen("todo/new");
        waitForText(row);
    }

    /** Swipes the section's row that shows the text to the right with a finger, through the window. */
    private void swipeRight(int section, String text) {
        androidx.recyclerview.widget.RecyclerView rows = Ui.find(view(section), androidx.recyclerview.widget.RecyclerView.class, false);
        Ui.waitFor("row " + text, () -> Ui.texts(rows).contains(text));
        View row = Ui.findTextIn(rows, text);
        // Climbing until the parent is the RecyclerView itself yields the whole row item rather
        // than the inner text view.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        // The row is scrolled fully onto the screen before any touch is sent, so the events land
        // on it.
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        Ui.waitOnScreen(row);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // y is the vertical middle of the row in window coordinates and stays fixed for every
        // event.
        float y = at[1] + row.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        // Twenty-one events, 10 ms apart: i 0 is DOWN, 1 to 19 are MOVE and 20 is UP. Each step
        // adds 4% of the row width to x, starting 8 px in, so for a 1000 px row the finger travels
        // from at[0] + 8 to at[0] + 808.
        for (int i = 0; i <= 20; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 20 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + i * 10, action, at[0] + 8 + i * row.getWidth() * 0.04f, y, 0);
            // Sending each event through the decor view lets the window route it to whichever view
            // handles touches there.
            activity.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // the row slides out before the form hears of it
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Once the looper has idled, the row's text must be gone from the list.
        Ui.waitFor("swiped", () -> !Ui.texts(rows).contains(text));
    }

    @Test
    public void aMessageOnTheDetailIsStoredAndFinishingMarksItDone() throws Exception {
        BackendServer.Account account = startLoggedIn();
        // No feature names are passed; the message and done flow needs none.
        subscribe(account);
        JSONObject todo = todo(account, "Lager zaehlen");
        openDetail(todo);
        tab(1, R.id.et_message);
        type(R.id.et_message, "Regal 3 fehlt noch");
        click(R.id.iv_message);
        Ui.waitFor("message", () -> account.activeTenant.collection("todoMessage").all().size() == 1);
        waitForText("Regal 3 fehlt noch");
        // The action button sits on the details tab, so the pager is switched back before tapping
        // it.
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
        // The due window runs from now to now plus 86,400,000 ms, one day, and the user's id goes
        // into userIds as a string.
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
        // The tab's own view is tapped, so the switch takes the same click path a user would.
        Ui.tap(((com.google.android.material.tabs.TabLayout) view(R.id.tl_tabs)).getTabAt(index).view);
        Ui.waitFor("tab " + index, () -> view(shown).isShown());
    }

    private void menu(int id) {
        // The toolbar item is found by id from the window's decor view.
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
        // The link to documents is reached through the more menu, under the documents_empty_action
        // label.
        pick(activity, activity.getString(R.string.documents_empty_action));
        waitForScreen("documents");
        clickRow(activity, "Inventur");
        // Picking the row alone saves the link, with no separate save step.
        Ui.waitFor("linked", () -> todo.optJSONArray("fileIds") != null && todo.optJSONArray("fileIds").length() == 1);
        assertEquals(String.valueOf(file.getLong("id")), todo.getJSONArray("fileIds").getString(0));
        waitForScreen("todo");
        waitForText("Inventur");
        menu(R.id.action_more);
        // Declining from the more menu sets the stored status to declined.
        pick(activity, activity.getString(R.string.todo_decline));
        Ui.waitFor("declined", () -> "declined".equals(todo.optString("status")));
    }
}
