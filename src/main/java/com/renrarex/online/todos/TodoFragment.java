package com.renrarex.online.todos;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import app.account.Session;
import ui.adapter.ViewPagerAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.container.AssignmentsLayout;
import com.renrarex.online.core.components.inputLayout.DateInputLayout;
import com.renrarex.online.core.components.inputLayout.InputLayout;
import com.renrarex.online.core.components.inputLayout.MultiLineInputLayout;
import com.renrarex.online.core.components.inputLayout.TimeInputLayout;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.ItemFragment;

import app.contract2.Action;

import java.util.ArrayList;

import app.model2.ContactSummary;
import app.model2.Customer2;
import app.model2.Document2;
import app.model2.Document4;
import app.model2.Supplier2;
import app.model2.Todo;
import app.model2.User2;
import app.navigation3.NavigationHelper;
import todo.AssignmentsMapper;
import todo.TodoViewModel;
import app.ui.ViewHelper;
import app.util.DateTimeUtils;

public class TodoFragment extends ItemFragment<TodoViewModel, Todo>
        implements InputLayout.ValueChangedListener, AssignmentsLayout.OnAssignmentClickListener,
        AssignmentsLayout.OnAssignmentDeleteListener {

    private MultiLineInputLayout contentInput;
    private DateInputLayout fromDateInput;
    /**
     * Together with toTimeInput this edits the single due-to timestamp: this input supplies the
     * date, the other the time.
     */
    private DateInputLayout toDateInput;
    private TimeInputLayout toTimeInput;
    private AssignmentsLayout usersLayout;
    private AssignmentsLayout customersLayout;
    private AssignmentsLayout suppliersLayout;
    private AssignmentsLayout documentsLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.todo_fragment;
    }

    @Override
    protected String getLogTag() {
        return "TodoFragment";
    }

    @Override
    protected Class<TodoViewModel> getViewModelClass() {
        return TodoViewModel.class;
    }

    @Override
    protected int getContentViewId() {
        return R.id.sv_content;
    }

    /**
     * Sets up the main page. The inputs report to onValueChanged, and the assignment lists report
     * layout clicks, entry clicks and deletes back to this fragment.
     */
    private void setUpMainViews(View view) {
        this.contentInput = (MultiLineInputLayout) new ViewHelper(view, R.id.et_content).setOnValueChangedListener(this).getView();
        this.fromDateInput = (DateInputLayout) new ViewHelper(view, R.id.et_due_from_date).setOnValueChangedListener(this).getView();
        this.toDateInput = (DateInputLayout) new ViewHelper(view, R.id.et_due_to_date).setOnValueChangedListener(this).getView();
        this.toTimeInput = (TimeInputLayout) new ViewHelper(view, R.id.et_due_to_time).setOnValueChangedListener(this).getView();

        // A click on the layout opens the selection list through onViewClick.
        this.usersLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_users)
                .setOnClickListener(this).setOnAssignmentClickListener(this)
                .setOnAssignmentDeleteListener(this, 1)
                .getView();
        // Customer and supplier lists are hidden when the session lacks the matching permission
        // key.
        this.customersLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_customers)
                .setOnClickListener(this).setOnAssignmentClickListener(this)
                .setOnAssignmentDeleteListener(this, 1)
                .setVisible(Session.getInstance().canEdit("CUSTOMERS"))
                .getView();
        this.suppliersLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_suppliers)
                .setOnClickListener(this).setOnAssignmentClickListener(this)
                .setOnAssignmentDeleteListener(this, 1)
                .setVisible(Session.getInstance().canEdit("SUPPLIERS"))
                .getView();
    }

    /**
     * The documents page holds only the documents list, which is wired like the other lists.
     */
    private void setUpDocumentsView(View view) {
        this.documentsLayout = (AssignmentsLayout) new ViewHelper(view, R.id.cl_documents)
                .setOnClickListener(this)
                .setAssignmentsIconTint(null)
                .setOnAssignmentClickListener(this)
                .setOnAssignmentDeleteListener(this, 0)
                .getView();
    }

    @Override
    protected void onFragmentInit(View view) {
        super.onFragmentInit(view);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getContext(),
                new int[]{R.layout.todo_main_view, R.layout.todo_documents_view},
                new int[]{R.string.todo_main_data, R.string.todo_documents});
        // Only the tabs are linked here and no pager reference is kept. The views then come from
        // each page, main first, then documents.
        new ViewHelper(view, R.id.vp_content).setPagerAdapter(pagerAdapter).setupTabsWith(R.id.tl_tabs).clear();
        setUpMainViews(pagerAdapter.getPage(0));
        setUpDocumentsView(pagerAdapter.getPage(1));
    }

    @Override
    protected int getSaveActionId() {
        return R.id.tv_apply;
    }

    /**
     * Every entry of every list may be deleted.
     */
    @Override
    public boolean canDelete(View view, AssignmentsLayout.Assignment assignment, Object data) {
        return true;
    }

    /**
     * Enables or disables all four inputs and all four lists together.
     */
    @Override
    protected void onFragmentReadonly(boolean readonly) {
        super.onFragmentReadonly(readonly);
        this.contentInput.setEnabled(!readonly);
        this.fromDateInput.setEnabled(!readonly);
        this.toDateInput.setEnabled(!readonly);
        this.toTimeInput.setEnabled(!readonly);
        this.usersLayout.setEnabled(!readonly);
        this.customersLayout.setEnabled(!readonly);
        this.suppliersLayout.setEnabled(!readonly);
        this.documentsLayout.setEnabled(!readonly);
    }

    /**
     * Removes listeners first, then drops each view reference.
     */
    @Override
    protected void clearViews() {
        super.clearViews();
        ViewHelper.clearInputListeners(this.contentInput);
        ViewHelper.clearInputListeners(this.fromDateInput);
        ViewHelper.clearInputListeners(this.toDateInput);
        ViewHelper.clearInputListeners(this.toTimeInput);
        ViewHelper.clearAssignmentListeners(this.usersLayout);
        ViewHelper.clearAssignmentListeners(this.customersLayout);
        ViewHelper.clearAssignmentListeners(this.suppliersLayout);
        ViewHelper.clearAssignmentListeners(this.documentsLayout);
        this.contentInput = null;
        this.fromDateInput = null;
        this.toDateInput = null;
        this.toTimeInput = null;
        this.usersLayout = null;
        this.customersLayout = null;
        this.suppliersLayout = null;
        this.documentsLayout = null;
    }

    @Override
    protected boolean handleFragmentResult(Bundle result) {
        if (BaseFragment.FragmentResults.isEvent(result, "resultsEventSelect")) {
            Parcelable data = BaseFragment.FragmentResults.getData(result);
            String type = BaseFragment.FragmentResults.getType(result);

            if (data != null && this.viewModel.getData() != null) {
                if ("user".equals(type)) {
                    ContactSummary contact = new ContactSummary((User2) data);
                    this.viewModel.getData().getUsers().add(contact);
                    this.usersLayout.addAssignment(AssignmentsMapper.toAssignmentItem(requireContext(), "user", contact));
                } else if ("customer".equals(type)) {
                    ContactSummary contact = new ContactSummary((Customer2) data);
                    this.viewModel.getData().getCustomers().add(contact);
                    this.customersLayout.addAssignment(AssignmentsMapper.toAssignmentItem(requireContext(), "customer", contact));
                } else if ("supplier".equals(type)) {
                    ContactSummary contact = new ContactSummary((Supplier2) data);
                    this.viewModel.getData().getSuppliers().add(contact);
                    this.suppliersLayout.addAssignment(AssignmentsMapper.toAssignmentItem(requireContext(), "supplier", contact));
                } else if ("document".equals(type)) {
                    Document2 document = new Document2((Document4) data);
                    this.viewModel.getData().getFiles().add(document);
                    this.documentsLayout.addAssignment(AssignmentsMapper.toDocumentItem(requireContext(), document));
                }
                onDataChanged();
            }

            return false;

        } else {
            return super.handleFragmentResult(result);
        }
    }

    @Override
    protected Bundle getInitialBundle() {
        return BaseFragment.FragmentResults.putEvent(this.viewModel.hasDataId() ? "resultsEventModify" : "resultsEventAdd",
                this.viewModel.getData() == null ? null : this.viewModel.getData().toBundle());
    }

    /**
     * Opens a read-only screen chosen by the entry's type key, with its id and type.
     */
    @Override
    public void onAssignmentClick(View view, AssignmentsLayout.Assignment assignment, Object data) {
        new NavigationHelper.NavigationBuilder(assignment.getTypeKey()).withId(assignment.getId()).withType(assignment.getType()).readOnly().start(requireActivity());
    }

    @Override
    protected void onViewClick(int viewId, View view) {
        // moduleId stays empty for any other view, which goes to the base class and starts no
        // selection list. For example, clicking a customers list holding two customers opens the
        // customers list with those two ids hidden.
        ArrayList<String> hiddenIds = null;
        String moduleId = "";
        if (view == this.usersLayout) {
            hiddenIds = this.usersLayout.getAssignmentIds();
            moduleId = "settings/users";
        } else if (view == this.customersLayout) {
            hiddenIds = this.customersLayout.getAssignmentIds();
            moduleId = "customers";
        } else if (view == this.suppliersLayout) {
            hiddenIds = this.suppliersLayout.getAssignmentIds();
            moduleId = "suppliers";
        } else if (view == this.documentsLayout) {
            hiddenIds = this.documentsLayout.getAssignmentIds();
            moduleId = "documents";
        } else {
            super.onViewClick(viewId, view);
        }
        // open the selection list, hiding the entries already assigned
        if (!moduleId.isEmpty()) {
            new NavigationHelper.NavigationBuilder(moduleId)
                    .withStringList("hiddenIds", hiddenIds)
                    .withInt("fragmentMode", 3)
                    .start(requireActivity());
        }
    }

    @Override
    public void onDelete(View view, AssignmentsLayout.Assignment assignment, Object data) {
        if (this.viewModel.getData() != null) {
            if (view == this.usersLayout && data instanceof ContactSummary) {
                this.viewModel.getData().getUsers().remove(data);
            } else if (view == this.customersLayout && data instanceof ContactSummary) {
                this.viewModel.getData().getCustomers().remove(data);
            } else if (view == this.suppliersLayout && data instanceof ContactSummary) {
                this.viewModel.getData().getSuppliers().remove(data);
            } else if (view == this.documentsLayout && data instanceof Document2) {
                this.viewModel.getData().getFiles().remove(data);
            }
            onDataChanged();
        }
    }

    @Override
    public void onValueChanged(View view, Object value) {
        if (this.viewModel.getData() != null) {
            if (view == this.contentInput && this.contentInput.getValue() != null) {
                this.viewModel.getData().setContent(this.contentInput.getValue());
                this.contentInput.setError(this.viewModel.validateContent(requireContext()));

            } else if (view == this.fromDateInput && this.fromDateInput.getValue() != null) {
                this.viewModel.getData().setDueFromDate(DateTimeUtils.startOfDay(this.fromDateInput.getValue()));
                this.fromDateInput.setError(this.viewModel.validateDueFrom(requireContext()));

            } else if (view == this.toDateInput && this.toDateInput.getValue() != null) {
                this.viewModel.getData().setDueToDate(this.toDateInput.offsetValue(this.viewModel.getData().getDueToDate()));
                this.fromDateInput.setError(this.viewModel.validateDueFrom(requireContext()));

            } else if (view == this.toTimeInput && this.toTimeInput.getValue() != null) {
                this.viewModel.getData().setDueToDate(this.toTimeInput.mergeTime(this.viewModel.getData().getDueToDate()));
                this.fromDateInput.setError(this.viewModel.validateDueFrom(requireContext()));
            }
            onDataChanged();
        }
    }

    @Override
    protected void onDataLoaded(Action action, Todo data) {
        // Fills both pages on every load.
        super.onDataLoaded(action, data);
        showTodo(data);
        showDocuments(data);
    }

    /**
     * The date and time inputs both read the same due-to value. The save button reads create while
     * the content is empty, and save otherwise.
     */
    private void showTodo(Todo data) {
        this.contentInput.setValue(data.getContent());
        this.fromDateInput.setValue(data.getDueFromDate());
        this.toDateInput.setValue(data.getDueToDate());
        this.toTimeInput.setValue(data.getDueToDate());
        this.usersLayout.setAssignments(AssignmentsMapper.toAssignmentItems(requireContext(), "user", data.getUsers()));
        this.customersLayout.setAssignments(AssignmentsMapper.toAssignmentItems(requireContext(), "customer", data.getCustomers()));
        this.suppliersLayout.setAssignments(AssignmentsMapper.toAssignmentItems(requireContext(), "supplier", data.getSuppliers()));
        this.saveHelper.setText(data.isContentEmpty() ? R.string.todo_create : R.string.todo_save);
    }

    private void showDocuments(Todo data) {
        this.documentsLayout.setAssignments(AssignmentsMapper.toDocumentItems(requireContext(), data.getFiles()));
    }

    @Override
    protected void onDataChanged() {
        // The users list's button is shown only while no user is assigned. Saving is enabled only
        // when createStatus returns null and the view model reports changes.
        this.usersLayout.setButtonVisible(this.viewModel.getData() != null && this.viewModel.getData().getUsers().isEmpty());
        updateSaveState(this.viewModel.createStatus(requireContext()) == null && this.viewModel.hasChanges());
    }

    @Override
    protected String getNextItemKey() {
        return "todo";
    }

    @Override
    protected void loadData() {
        this.viewModel.loadTodoAsync();
    }

    @Override
    protected void saveData() {
        this.viewModel.saveTodoAsync();
    }

}
