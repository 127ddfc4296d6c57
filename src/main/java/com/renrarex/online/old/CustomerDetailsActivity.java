/*
 * Shows one customer's details in a CustomerDetailFragment placed in the list container and lets
 * the user move on to editing that customer. onCreate reads the customer id and a read-only flag
 * from either a deep-link intent or a normal in-app intent, then commits the fragment.
 * onPostCreate asks that fragment to load the customer by id. The options menu shows an edit icon
 * unless the screen is read-only or the fragment-mode flag is set, and tapping the icon opens
 * CustomerAddEditActivity with the fragment's current customer. A static reference to the live
 * instance lets other code reach it, and onAction takes a saved customer to refresh the title and
 * the fragment.
 */
package com.renrarex.online.old;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.callbacks.ObjectActionListener;
import app.log.AppLog;
import app.prefs.SharedPrefs;
import app.account.PermissionHelper;
import fonts.Typefaces;
import ui.UiUtils;
import constants.AppConstants;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.fragment.BaseFragment;
import com.renrarex.online.old.fragment.CustomerDetailFragment;
import com.renrarex.online.old.model.BillingAddress;
import com.renrarex.online.old.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailsActivity extends InvoizBaseActivity implements ObjectActionListener
{

	/**
	 * Set in onCreate and onResume and cleared in onDestroy of the current instance, so
	 * getInstance returns null when no instance is alive.
	 */
	private static CustomerDetailsActivity instance;

	/**
	 * customer id received in intent
	 */
	private String customerId;
	private TextView toolbarTitle4;
	public boolean readOnly;
	private boolean isFromInvoice;
	/**
	 * Built from the intent extras, or from null when there is no intent, and read when the menu
	 * is built.
	 */
	private BaseFragment.FragmentMode arguments;

	/*
	 * instance fields
	 */

	private CustomerDetailFragment detailFragment = null;

	/**
	 * set a fixed screen orientation - do not allow changing of the screen orientation during the activities lifecycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		super.onCreate(savedInstanceState);
		UiUtils.applyWindowSettings(CustomerDetailsActivity.this);
		setContentView(R.layout.activity_main);
		instance = this;
		//Toolbar

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbarTitle4 = findViewById(R.id.toolbar_title);

		toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_color));
		toolbarTitle4.setTextColor(getResources().getColor(R.color.old_toolbar_text));
		toolbarTitle4.setTypeface(Typefaces.typeface3);
		toolbarTitle4.setText(getResources().getString(R.string.customer));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(null);
		Intent intent = getIntent();

		this.arguments = new BaseFragment.FragmentMode(intent != null ? intent.getExtras() : null);
		if(intent != null)
		{
			// Deep links carry the id under "id" and the read-only flag under "readonly", and
			// never count as coming from an invoice. In-app launches use different keys and also
			// supply the toolbar title.
			if(intent.hasExtra("deeplink"))
			{
				if(intent.hasExtra("id"))
				{
					// set field
					customerId = intent.getStringExtra("id");
				}
				else
				{
					if(AppLog.isLoggingEnabled()) AppLog.wtf("CustomerDetailsActivity", "onCreate() => customer id not found");
				}

				//set field
				readOnly = intent.getBooleanExtra("readonly", false);

				isFromInvoice = false;

			}
			else
			{

				//set field
				customerId = intent.getStringExtra("customerIdData");
				toolbarTitle4.setText(intent.getStringExtra("customerNameData"));

				//set field
				readOnly = intent.getBooleanExtra("shouldHideEditIcon", false);

				isFromInvoice = intent.getBooleanExtra("isIntentFromInvoice", false);

			}
		}
		// create the fragment
		this.detailFragment = new CustomerDetailFragment();

		// show the detail fragment
		getSupportFragmentManager().beginTransaction().replace(R.id.list_container, this.detailFragment, "customer_details").commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_customer_details, menu);
		// Item 1 is always hidden. Item 0 is the edit action, hidden for read-only views or when
		// the fragment-mode flag is set.
		MenuItem menuItem = menu.getItem(1);
		menuItem.setVisible(false);
		MenuItem item = menu.getItem(0);

		if(this.readOnly || this.arguments.hasFlagOne())
		{
			// hide icon
			item.setVisible(false);
			toolbarTitle4.setPadding(0, 0, 5, 0);
		}
		else
		{
			item.setVisible(true);
			item.setIcon(R.drawable.edit);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the reference only if it still points here, so destroying an older instance does
		// not wipe a newer one's.
		if(instance == this) instance = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				// Stores 4 under "navigationTo" in shared preferences before closing.
				SharedPrefs.putInt("navigationTo", 4, this);
				finish();
				break;
			case R.id.edit_Item:
				// Editing needs a network connection, permission to manage customers and at least
				// 1000 ms since the last accepted tap. Without a network a toast is shown, while a
				// failed permission check or a quick repeat tap produces nothing visible in this
				// method.
				if(UiUtils.isNetworkAvailable(this))
				{
					if(PermissionHelper.canManage(this, "CUSTOMERS"))
					{
						if(SystemClock.elapsedRealtime() - lastClickTime >= 1000)
						{
							lastClickTime = SystemClock.elapsedRealtime();
							Intent intent = new Intent(CustomerDetailsActivity.this, CustomerAddEditActivity.class);
							intent.putExtra("customer_details", detailFragment.getCustomer());
							intent.putExtra("intentFor", "Edit");
							startActivity(intent);
						}
					}

				}
				else
				{
					UiUtils.showToast(CustomerDetailsActivity.this, getResources().getString(R.string.no_internet_connection), AppConstants.TOAST_ERROR);
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		// Loading starts here, after onCreate has committed the fragment, rather than in onCreate
		// itself.
		super.onPostCreate(savedInstanceState);

		if(detailFragment != null)
		{
			detailFragment.loadCustomer(customerId);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set again on resume so getInstance points at whichever instance came to the front last.
		instance = this;
	}

	public static CustomerDetailsActivity getInstance() {
		return CustomerDetailsActivity.instance;
	}

	@Override
	public void onAction(Object data) {
		UiUtils.showToast(CustomerDetailsActivity.this, getResources().getString(R.string.customer_profile_saved_successfully), AppConstants.TOAST_SUCCESS);
		final Customer customer = (Customer) data;
		// Removes the default billing and default delivery addresses from the list so only the
		// extra addresses remain. For addresses A, B and C with billing A and delivery C, only B
		// is kept. The delivery comparison is skipped when no default delivery address exists.
		if(customer != null && customer.getAddresses() != null){
			List<BillingAddress> addresses = new ArrayList<>();
			for(int i=0;i<customer.getAddresses().size();i++){
				if(customer.getCustomerDefaultAddress().getBillingAddress().getId()
						.equals(customer.getAddresses().get(i).getId()))
				{
					continue;
				}

				if(customer.getCustomerDefaultAddress().getDeliveryAddress() != null &&
						customer.getCustomerDefaultAddress().getDeliveryAddress().getId()
						.equals(customer.getAddresses().get(i).getId())){
					continue;
				}

				addresses.add(customer.getAddresses().get(i));
			}
			customer.setAddresses(addresses);
		}
		if(customer == null) return;
		toolbarTitle4.setText(customer.getName());
		detailFragment.refreshCustomer(customer);
	}
}
