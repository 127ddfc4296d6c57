/*
 * Lists users and runs lock, unlock and delete through SettingsUsersViewModel in the background
 * behind a wait overlay. The header shows the user limit from the subscription's multiUser detail.
 * Creating a user goes ahead only when the permission limit check passes, and detail and edit
 * screens open through the settings/user route.
 */
package com.renrarex.online.settings.users;

import android.view.View;

import app.ui.ViewHelper;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.ListWithActionsFragment;

import app.model2.User2;

import app.plans.SubscriptionModel;

import app.settings.users.SettingsUsersViewModel;
import app.settings.users.UserListAdapter;

import app.store.products.SubscriptionRepository;

import app.navigation3.PermissionHelper;

import app.account.Session;

public class SettingsUsersFragment extends ListWithActionsFragment<SettingsUsersViewModel, UserListAdapter, User2>
{
	@Override
	protected void setHeaderView(View headerView)
	{
		SubscriptionModel.Detail detail = SubscriptionRepository.getInstance().getSubscription().findDetail("multiUser");
		// a limit of 0 means unlimited users
		int limit = detail != null ? (int) detail.getLimit() : 0;
		// A limit of 5, for example, fills the count text with "5", while 0 puts the lowercased
		// unlimited text in its place.
		String limitText = getString(R.string.settings_users_count, limit == 0 ? getString(R.string.unlimited).toLowerCase() : String.valueOf(limit));
		new ViewHelper(headerView, R.id.tv_header).setText(limitText);
	}

	@Override
	protected void onItemCreate()
	{
		// Creation reaches the base handling only when checkLimit returns true for multiUser.
		if(PermissionHelper.checkLimit(requireActivity(), 0, "multiUser"))
		{
			super.onItemCreate();
		}
	}

	@Override
	public void onItemAction(String action, User2 selected)
	{
		// Lock and unlock show the overlay before starting the background call, and all other
		// actions go to the base class.
		if("lock".equals(action))
		{
			showWaitOverlay();
			viewModel.lockInBackground(selected);
		}
		else if("unlock".equals(action))
		{
			showWaitOverlay();
			viewModel.unlockInBackground(selected);
		}
		else
		{
			super.onItemAction(action, selected);
		}
	}

	@Override
	protected void deleteItem(User2 selected)
	{
		// The base deletion handling runs first, then the overlay and the background delete.
		super.deleteItem(selected);
		showWaitOverlay();
		viewModel.deleteInBackground(selected);
	}

	@Override
	protected int getHeaderLayoutRes()
	{
		return R.layout.list_header_view;
	}

	@Override
	protected int getOptionsMenuId()
	{
		return R.menu.menu_list;
	}

	@Override
	protected int getCreateMenuId()
	{
		return R.id.action_add;
	}

	@Override
	protected String getLogTag()
	{
		return "SettingsUsersFragment";
	}

	@Override
	protected Class<SettingsUsersViewModel> getViewModelClass()
	{
		return SettingsUsersViewModel.class;
	}
	@Override
	protected boolean isRefreshEnabled()
	{
		return true;
	}

	@Override
	protected void loadData()
	{
		viewModel.loadAllInBackground();
	}

	@Override
	protected UserListAdapter createAdapter()
	{
		return new UserListAdapter(this, this);
	}

	@Override
	protected void onItemDetail(User2 selected)
	{
		showItem(selected);
	}

	@Override
	protected void openItemScreen(User2 selected, boolean readOnly)
	{
		// A new user is opened with an empty id, and the screen is forced read-only whenever the
		// session is not valid.
		openItem("settings/user", selected != null ? selected.getId() : "", readOnly || !Session.getInstance().isSessionValid());
	}
}
