/*
 * Shows the active tenant of the loaded user with its initials and name and lists the user's other
 * tenants. From here the user can rename the active tenant, switch to another tenant or add a demo
 * tenant. Each action starts a request on the view model, and users delivered to onDataLoaded
 * redraw the header, demo option and list, while a switch result is also stored in the session.
 * Renaming goes through a bottom-sheet dialog matched by its request code, and leaving after a
 * tenant change goes to the dashboard instead of the previous screen.
 */
package com.renrarex.online.tenant;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.InitialsView;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.core.fragment.DataFragment;

import app.ui.decoration.LinearEdgeSpacingItemDecoration;
import app.contract2.Action;
import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.Tenant;
import app.model2.User;

import tenant.TenantAdapter;
import tenant.TenantSwitchViewModel;

public class TenantSwitchFragment extends DataFragment<TenantSwitchViewModel, User> implements BaseListAdapter.OnItemClickListener {
    /**
     * Drawn from the shared request code counter when the class loads, so this dialog's code
     * differs from every other code taken from that counter.
     */
    private static final int renameRequestCode = BaseFragment.nextRequestCode++;
    private InitialsView initialsView;
    private TextView tenantNameText;
    private Group demoGroup;
    private View createDemoView;
    private ImageView editButton;
    private TenantAdapter tenantAdapter;

    @Override
    protected boolean navigateBackDirectly() {
        // After a tenant change, back goes to the dashboard and reports true only if the navigator
        // returns the "dashboard" route.
        if (viewModel.isTenantChanged())
            return getNavigator().navigateTo(requireActivity(), "dashboard").equals("dashboard");
        else
            return super.navigateBackDirectly();
    }

    @Override
    protected void clearViews() {
        super.clearViews();
        initialsView = null;
        tenantNameText = null;
        demoGroup = null;
        createDemoView = null;
        editButton = null;
    }

    @Override
    protected void onFragmentInit(View fragmentView) {
        super.onFragmentInit(fragmentView);
        initialsView = fragmentView.findViewById(R.id.iv_initials);
        tenantNameText = fragmentView.findViewById(R.id.tv_tenant);
        editButton = fragmentView.findViewById(R.id.iv_edit);
        demoGroup = fragmentView.findViewById(R.id.group_create_demo_tenant);
        createDemoView = fragmentView.findViewById(R.id.view_create_demo_tenant);
        // A new adapter is created on each init, and clearViews leaves it set.
        tenantAdapter = new TenantAdapter(this);

        editButton.setOnClickListener(this);
        createDemoView.setOnClickListener(this);

        RecyclerView recyclerView = fragmentView.findViewById(R.id.rv_tenants);
        recyclerView.setAdapter(tenantAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new LinearEdgeSpacingItemDecoration(getContext(), 1, 8));

        // Marks the active tenant row as selected.
        fragmentView.findViewById(R.id.view_tenant).setSelected(true);
    }

    private void showRenameDialog() {
        // Prefills the input with the tenant name currently displayed.
        new ActionBottomSheet.Builder().setTitleRes(R.string.tenant_rename)
                .setInputWithLabel(0, getString(R.string.tenant), tenantNameText.getText().toString())
                .setNegativeRes(R.string.cancel).setPositiveRes(R.string.save)
                .setResultListener(this).show(requireContext(), renameRequestCode);
    }

    @Override
    public void onDialogResult(int dialogRequestCode, int resultCode, Object resultData, Object extras) {
        if (dialogRequestCode == renameRequestCode) {
            // Result codes 3 and 2 both start the rename with the returned text; any other code
            // does nothing.
            if (resultCode == 3 || resultCode == 2) {
                viewModel.startRenameTenant((String) resultData);
            }
        } else
            super.onDialogResult(dialogRequestCode, resultCode, resultData, extras);
    }

    @Override
    protected void onRequestStarted(Action action) {
        if (action == Action.rename)
            showWarningMessage(R.string.event_updated);
        else if (action == Action.switchTenant)
            showWarningMessage(R.string.tenant_switched);
        else
            super.onRequestStarted(action);
    }

    @Override
    protected void onViewClick(int viewId, View view) {
        if (view == editButton)
            showRenameDialog();
        else if (view == createDemoView) {
            // The overlay covers the screen while the view model adds the demo tenant.
            showWaitOverlay();
            viewModel.startAddDemoTenant();
        } else
            super.onViewClick(viewId, view);
    }

    @Override
    protected void onDataLoaded(Action action, User user) {
        // Expects a user with an active tenant. The demo option appears only while the user has no
        // demo tenant, and the list shows every tenant except the active one.
        super.onDataLoaded(action, user);

        initialsView.setInitials(user.getActiveTenant().getInitials());
        tenantNameText.setText(user.getActiveTenant().getDisplayName());
        demoGroup.setVisibility(user.hasDemo() ? View.GONE : View.VISIBLE);

        tenantAdapter.setTenantsExcluding(user.getActiveTenant(), user.getTenants());

        // Only a switch stores the loaded user in the session; rename and demo results leave the
        // session as it was.
        if (Action.switchTenant.equals(action))
            Session.getInstance().setSession(user);
    }

    @Override
    protected void loadData() {
        viewModel.startLoad();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.tenant_fragment;
    }

    @Override
    protected String getLogTag() {
        return "TenantSwitchFragment";
    }

    @Override
    protected Class<TenantSwitchViewModel> getViewModelClass() {
        return TenantSwitchViewModel.class;
    }

    @Override
    public void onItemClick(View view, int position, Object item) {
        // Tapping a listed tenant shows the wait overlay and asks the view model to switch to it;
        // other items are ignored.
        if (item instanceof Tenant) {
            showWaitOverlay();
            viewModel.startSwitchTenant((Tenant) item);
        }
    }
}
