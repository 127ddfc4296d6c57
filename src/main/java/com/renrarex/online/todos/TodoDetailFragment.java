package com.renrarex.online.todos;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.account.Session;
import ui.adapter.BaseListAdapter;
import ui.adapter.ViewPagerAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.EmptyStateLayout;
import com.renrarex.online.core.components.container.AssignmentsLayout;
import com.renrarex.online.core.components.container.InfoLayout;
import com.renrarex.online.core.components.container.StateLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.StringInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.DetailFragment;

import app.contract2.Action;
import app.ui.decoration.DividerItemDecoration;

import java.util.ArrayList;

import app.model2.ContactSummary;
import app.model2.Document2;
import app.model2.Message;
import app.model2.Todo;
import app.navigation3.NavigationHelper;
import todo.AssignmentsMapper;
import todo.TodoMessageAdapter;
import todo.ToDoDetailViewModel;
import app.ui.ViewHelper;
import app.util.DateTimeUtils;

/**
 * Acts as the listener for its own input, refresh, assignment and list callbacks; each handler
 * tells the sources apart by comparing the reported view with the stored fields.
 */
public class TodoDetailFragment extends DetailFragment<ToDoDetailViewModel, Todo>
        implements InputLayout.ValueChangedListener, SwipeRefreshLayout.OnRefreshListener,
        AssignmentsLayout.OnAssignmentClickListener, AssignmentsLayout.OnAssignmentDeleteListener,
        BaseListAdapter.OnItemInteractionListener {

    /**
     * Kept only so clearViews can release it.
     */
    private ViewPager viewPager;

    // Detail views
    private StateLayout stateLayout;
    /**
     * Rows are addressed by index in showTodo: 0 content, 1 first user, 2 creator, 3 due-from
     * date, 4 due-to date and time.
     */
    private InfoLayout infoLayout;
    /**
     * Lists the users after the first one, because the first is already shown in info row 1.
     */
    private AssignmentsLayout usersLayout;
    private AssignmentsLayout customersLayout;
    private AssignmentsLayout suppliersLayout;
    /**
     * The only list on this screen with a delete handler; onDelete and canDelete both check for
     * it.
     */
    private AssignmentsLayout documentsLayout;

    // Chat views
    private SwipeRefreshLayout refreshLayout;
    private EmptyStateLayout emptyLayout;
    private RecyclerView messagesRecycler;
    private StringInputLayout messageInput;
    private ImageView sendButton;
    /**
     * Reports long clicks and menu clicks back through onItemLongClick and onItemMenuClick.
     */
    private TodoMessageAdapter messageAdapter;
    private ItemTouchHelper messageSelection;

    @Override
    protected Class<ToDoDetailViewModel> getViewModelClass() {
        return ToDoDetailViewModel.class;
    }

    @Override
    protected void dataEdit() {
        super.dataEdit();
        if (this.viewModel.getData() != null) {
            new NavigationHelper.NavigationBuilder("todo/edit")
                    .withReferer(this.viewModel.getReferer())
                    .withBundle(this.viewModel.getData().toBundle())
                    .start(requireActivity());
        }
    }

    /**
     * Looks up views inside the given page view rather than the fragment root, because they live
     * in the first pager page.
     */
    private void setUpDetailViews(View view) {
        this.contentView = view.findViewById(R.id.sv_content);
        this.viewHelper = new ViewHelper(view, R.id.tv_action).setOnClickListener(this);

        this.stateLayout = view.findViewById(R.id.cl_state);
        this.stateLayout.setValueTextSize(16);
        // Overrides two cases of the state display: "due" gets the warning colour and "open" gets
        // its own icon. Every other state falls back to the default helper.
        this.stateLayout.setStateHelper(new StateLayout.StateHelper() {

            @Override
            public int getColorAttribute(String state) {
                if ("due".equals(state)) {
                    return R.color.status_warning;
                } else {
                    return super.getColorAttribute(state);
                }
            }

            @Override
            public int getIconResource(String state) {
                if ("open".equals(state)) {
                    return R.drawable.ic_todo_state_open;
                }
                return super.getIconResource(state);
            }
        });

        this.infoLayout = view.findViewById(R.id.cl_info);

        // Clicks on user, customer and supplier entries open read-only detail screens through
        // onAssignmentClick.
        this.usersLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_users).setOnAssignmentClickListener(this).getView();
        this.customersLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_customers).setOnAssignmentClickListener(this).getView();
        this.suppliersLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_suppliers).setOnAssignmentClickListener(this).getView();
        // Documents also get a delete handler, which reaches onDelete and from there removeEntry
        // in the view model.
        this.documentsLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_documents)
                .setOnAssignmentClickListener(this)
                .setOnAssignmentDeleteListener(this, 2)
                .setAssignmentsIconTint(null)
                .getView();
    }

    /**
     * Builds the chat page. The adapter starts with null items and gets its list later in
     * showMessages.
     */
    private void setUpMessageViews(View view) {

        this.messageAdapter = new TodoMessageAdapter(null);
        this.messageAdapter.setItemListener(this);

        this.refreshLayout = (SwipeRefreshLayout) new ViewHelper(view, R.id.sl_refresh)
                .setOnRefreshListener(this)
                .getView();

        this.emptyLayout = (EmptyStateLayout) new ViewHelper(view, R.id.el_empty)
                .setVisible(false)
                .getView();
        this.messagesRecycler = new ViewHelper(view, R.id.rv_items)
                .setAdapter(this.messageAdapter)
                .setLayoutManager(new LinearLayoutManager(requireContext()))
                .addItemDecoration(new DividerItemDecoration(requireContext()))
                .getRecyclerView();
        // Every change of the message text reaches onValueChanged, which keeps the send button
        // state current.
        this.messageInput = (StringInputLayout) new ViewHelper(view, R.id.et_message)
                .setOnValueChangedListener(this)
                .getView();
        this.sendButton = new ViewHelper(view, R.id.iv_message).setOnClickListener(this).getImageView();

        // swipe handling only when the todo is editable
        this.messageSelection = new ItemTouchHelper(new BaseListAdapter.SwipeToDeleteCallback(requireContext()));
        // The read-only flag is only read here, when the views are built. Attaching to null leaves
        // the list without swipe handling. onFragmentReadonly changes the input and send button
        // but never re-attaches this helper.
        this.messageSelection.attachToRecyclerView(this.viewModel.isFingerprintEnrolled() ? null : this.messagesRecycler);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.todo_detail_fragment;
    }

    @Override
    protected String getLogTag() {
        return "ToDoDetailFragment";
    }

    /**
     * Creates the pages in the order details, then messages, and links the tabs to the pager. Each
     * page's views are then set up from that page's own view.
     */
    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getContext(),
                new int[]{R.layout.todo_details_view, R.layout.todo_messages_view},
                new int[]{R.string.todo_details, R.string.todo_messages});
        this.viewPager = (ViewPager) new ViewHelper(view, R.id.vp_content).setPagerAdapter(pagerAdapter).setupTabsWith(R.id.tl_tabs).getView();
        setUpDetailViews(pagerAdapter.getPage(0));
        setUpMessageViews(pagerAdapter.getPage(1));
    }

    @Override
    protected int getActionClickId() {
        return R.id.tv_action;
    }

    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        this.messageInput.setEnabled(!readonly);
        this.sendButton.setEnabled(!readonly);
    }

    /**
     * Removes listeners from each view before dropping the reference. The delayed scroll in
     * scrollToLastMessage checks for messagesRecycler having become null here.
     */
    @Override
    protected void clearViews() {
        super.clearViews();
        ViewHelper.clearAssignmentListeners(this.usersLayout);
        ViewHelper.clearAssignmentListeners(this.customersLayout);
        ViewHelper.clearAssignmentListeners(this.suppliersLayout);
        ViewHelper.clearAssignmentListeners(this.documentsLayout);
        this.infoLayout = null;
        this.usersLayout = null;
        this.customersLayout = null;
        this.suppliersLayout = null;
        this.documentsLayout = null;

        ViewHelper.clearEmptyStateListener(this.emptyLayout);
        ViewHelper.clearRefreshListener(this.refreshLayout);
        ViewHelper.clearRecyclerView(this.messagesRecycler);
        ViewHelper.clearInputListeners(this.messageInput);
        ViewHelper.clearImageListeners(this.sendButton);
        this.emptyLayout = null;
        this.refreshLayout = null;
        this.messagesRecycler = null;
        this.messageInput = null;
        this.sendButton = null;

        ViewHelper.clearListeners(this.messageAdapter);
        ViewHelper.clearItemAnimatorListener(this.messageSelection);
        this.messageAdapter = null;
        this.messageSelection = null;

        ViewHelper.clearViewPager(this.viewPager);
        this.viewPager = null;
    }

    /**
     * Shows a wait overlay while the async delete runs.
     */
    @Override
    protected void onDeleteConfirmed() {
        showWaitOverlay();
        this.viewModel.deleteToDoAsync();
    }

    @Override
    protected void handleAction(String action) {
        if ("documents".equals(action) && this.viewModel.getData() != null) {
            ArrayList<String> ids = new ArrayList<>(this.viewModel.getData().getFiles().size());
            for (Document2 doc : this.viewModel.getData().getFiles()) {
                ids.add(doc.getId());
            }

            new NavigationHelper.NavigationBuilder(action)
                    .withInt("fragmentMode", 3)
                    .withStringList("hiddenIds", ids)
                    .start(requireActivity());

        } else if ("decline".equals(action)) {
            this.viewModel.changeStatus("declined");

        } else if ("finish".equals(action)) {
            this.viewModel.changeStatus("done");

        } else {
            super.handleAction(action);
        }
    }

    /**
     * A selection result, such as the document picked from the list opened in handleAction, is
     * passed to the view model's addEntry without checking its type. Other results go to the base
     * class.
     */
    @Override
    protected boolean handleFragmentResult(Bundle result) {
        if (BaseFragment.FragmentResults.isEvent(result, "resultsEventSelect")) {
            Parcelable data = BaseFragment.FragmentResults.getData(result);
            this.viewModel.addEntry(data);
            return false;
        } else {
            return super.handleFragmentResult(result);
        }
    }

    /**
     * Shows a short message as each request starts: document added, document removed, done,
     * declined, and save, which is announced with the message-added text. Other actions use the
     * base behaviour.
     */
    @Override
    protected void onRequestStarted(Action action) {
        if (action == Action.addEntry) {
            showWarningMessage(R.string.todo_document_added);
        } else if (action == Action.delEntry) {
            showWarningMessage(R.string.todo_document_deleted);
        } else if (action == Action.done) {
            showWarningMessage(R.string.todo_done);
        } else if (action == Action.declined) {
            showWarningMessage(R.string.todo_declined);
        } else if (action == Action.save) {
            showWarningMessage(R.string.todo_message_added);
        } else {
            super.onRequestStarted(action);
        }
    }

    /**
     * Accepts a long click only on a message created by the session's user, of type message and
     * not deleted (deletedAt 0). Any other item returns false.
     */
    @Override
    public boolean onItemLongClick(View view, int position, Object data) {
        if (data instanceof Message) {
            Message message = (Message) data;
            return Session.getInstance().isSessionFor(message.getCreator().getNumericId())
                    && message.hasType("message") && message.getDeletedAt() == 0L;
        }

        return false;
    }

    /**
     * Pull to refresh asks the view model to reload only the messages.
     */
    @Override
    public void onRefresh() {
        this.viewModel.refreshMessagesAsync();
    }

    /**
     * The adapter's item menu deletes the tapped message; items that are not messages are ignored.
     */
    @Override
    public void onItemMenuClick(View view, int position, Object data) {
        if (data instanceof Message) {
            this.viewModel.removeMessageAsync((Message) data);
        }
    }

    /**
     * The message draft is kept as the view model's filter, with null stored as empty, so
     * onDataChanged can enable sending only for non-empty text.
     */
    @Override
    public void onValueChanged(View view, Object value) {
        if (view == this.messageInput) {
            this.viewModel.setFilter(this.messageInput.getValue() == null ? "" : this.messageInput.getValue());
            onDataChanged();
        }
    }

    /**
     * Sends only text that is not blank after trimming, but sends it untrimmed, then clears the
     * input. For example, " hi " is sent as is, while "   " does nothing. Other clicks go to the
     * base class.
     */
    @Override
    protected void onViewClick(int viewId, View view) {
        if (view == this.sendButton) {
            if (this.messageInput.getValue() != null) {
                if (!this.messageInput.getValue().trim().isEmpty()) {
                    this.viewModel.addMessageAsync(this.messageInput.getValue());
                    this.messageInput.setValue("");
                }
            }
        } else {
            super.onViewClick(viewId, view);
        }
    }

    /**
     * Only documents can be removed here; the removal goes through removeEntry in the view model.
     */
    @Override
    public void onDelete(View view, AssignmentsLayout.Assignment assignment, Object data) {
        if (view == this.documentsLayout && data instanceof Document2) {
            this.viewModel.removeEntry(data);
        }
    }

    @Override
    public void onAssignmentClick(View view, AssignmentsLayout.Assignment assignment, Object data) {
        if (view == this.usersLayout && data instanceof ContactSummary) {
            openUser((ContactSummary) data);
        } else if (view == this.customersLayout && data instanceof ContactSummary) {
            openCustomer((ContactSummary) data);
        } else if (view == this.suppliersLayout && data instanceof ContactSummary) {
            openSupplier((ContactSummary) data);
        } else if (view == this.documentsLayout && data instanceof Document2) {
            openDocument((Document2) data);
        }
    }

    /**
     * Matches onDelete: only Document2 entries of the documents list can be deleted.
     */
    @Override
    public boolean canDelete(View view, AssignmentsLayout.Assignment assignment, Object data) {
        return view == this.documentsLayout && data instanceof Document2;
    }

    private void showTodo(Todo data) {
        this.stateLayout.setState(data.getCurrentStatus());
        this.stateLayout.setValue(data.getTypeLabel(requireContext()));
        this.infoLayout.setValue(0, data.getContent());
        this.infoLayout.setValue(1, data.getUsers().isEmpty() ? "-" : data.getUsers().get(0).getDisplayName());
        this.infoLayout.setValue(2, data.getCreator().getDisplayName());
        this.infoLayout.setValue(3, data.getDueFromDate() == 0L ? "-" : DateTimeUtils.formatDate(data.getDueFromDate()));
        this.infoLayout.setValue(4, data.getDueToDate() == 0L ? "-" : DateTimeUtils.formatDateTime(data.getDueToDate()));
        this.infoLayout.setVisibility(3, data.getDueToDate() == 0L ? View.GONE : View.VISIBLE);
        this.infoLayout.setVisibility(4, data.getDueToDate() == 0L ? View.GONE : View.VISIBLE);

        // the first user is already shown in the info block
        ArrayList<AssignmentsLayout.Assignment> users = AssignmentsMapper.toAssignmentItems(requireContext(), "user", data.getUsers());
        // With three users, info row 1 shows the first and this list shows the other two. With one
        // user the list ends up empty and is hidden.
        if (users.size() > 0) {
            users.remove(0);
        }
        this.usersLayout.setAssignments(users);
        this.usersLayout.setVisibility(users.size() > 0 ? View.VISIBLE : View.GONE);

        ArrayList<AssignmentsLayout.Assignment> customers = AssignmentsMapper.toAssignmentItems(requireContext(), "customer", data.getCustomers());
        this.customersLayout.setAssignments(customers);
        // Customers and suppliers are shown only when their list is non-empty and the session
        // grants the matching permission key.
        this.customersLayout.setVisibility(customers.size() > 0 && Session.getInstance().canEdit("CUSTOMERS") ? View.VISIBLE : View.GONE);

        ArrayList<AssignmentsLayout.Assignment> suppliers = AssignmentsMapper.toAssignmentItems(requireContext(), "supplier", data.getSuppliers());
        this.suppliersLayout.setAssignments(suppliers);
        this.suppliersLayout.setVisibility(suppliers.size() > 0 && Session.getInstance().canEdit("SUPPLIERS") ? View.VISIBLE : View.GONE);

        ArrayList<AssignmentsLayout.Assignment> documents = AssignmentsMapper.toDocumentItems(requireContext(), data.getFiles());
        this.documentsLayout.setAssignments(documents);
        // Documents follow the same rule with their own permission key.
        this.documentsLayout.setVisibility(documents.size() > 0 && Session.getInstance().canEdit("+++++++") ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the empty state for an empty list and replaces the adapter items. It scrolls to the
     * end only when asked and when there is at least one message.
     */
    private void showMessages(ArrayList<Message> messages, boolean scrollDown) {
        this.emptyLayout.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        this.messageAdapter.replaceItemList(messages);
        if (messages.size() > 0 && scrollDown) {
            // The scroll is posted on the recycler to run 150 ms later.
            this.messagesRecycler.postDelayed(() -> scrollToLastMessage(messages), 150);
        }
    }

    /**
     * The views may have been cleared in the meantime, so a null recycler skips the scroll.
     * Otherwise it jumps to the last index; for example, 5 messages scroll to position 4.
     */
    private void scrollToLastMessage(ArrayList<Message> messages) {
        if (this.messagesRecycler != null) {
            this.messagesRecycler.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Each open method starts a read-only detail screen for the entry's id under a fixed route
     * name.
     */
    private void openUser(ContactSummary user) {
        new NavigationHelper.NavigationBuilder("settings/user").withId(user.getId()).readOnly().start(requireActivity());
    }

    private void openCustomer(ContactSummary customer) {
        new NavigationHelper.NavigationBuilder("customer").withId(customer.getId()).readOnly().start(requireActivity());
    }

    private void openSupplier(ContactSummary supplier) {
        new NavigationHelper.NavigationBuilder("supplier").withId(supplier.getId()).readOnly().start(requireActivity());
    }

    private void openDocument(Document2 document) {
        new NavigationHelper.NavigationBuilder("document").withId(document.getId()).readOnly().start(requireActivity());
    }

    /**
     * Send is enabled only when the same flag that turns off swiping is false and the draft text
     * is non-empty.
     */
    @Override
    protected void onDataChanged() {
        this.sendButton.setEnabled(!this.viewModel.isFingerprintEnrolled() && !this.viewModel.getFilter().isEmpty());
    }

    @Override
    protected void loadData() {
        this.viewModel.loadDetailAsync();
    }

    @Override
    protected void onDataLoaded(Action action, Todo data) {
        super.onDataLoaded(action, data);
        // After refresh or save the details stay as they are; any other action redraws them.
        if (action != Action.refresh && action != Action.save) {
            showTodo(data);
        }
        // Stops the pull-to-refresh spinner for every loaded result.
        this.refreshLayout.setRefreshing(false);

        // Messages are always re-shown, but they scroll to the end only after a load or a save.
        showMessages(this.viewModel.getMessages(), action.isAnyOf(Action.load, Action.save));
    }

    @Override
    protected void onFill(Action action, Todo data) {
        // For done, declined, addEntry and save, the view model's selection mode is switched on
        // before the base class fills the views.
        if (action.isAnyOf(Action.done, Action.declined, Action.addEntry, Action.save)) {
            this.viewModel.setSelectionMode(true);
        }
        super.onFill(action, data);
    }

}
