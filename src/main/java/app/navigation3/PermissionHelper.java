/*
 * Decides whether a deep link or module may be opened. It combines three checks: document access
 * keyed by the route's subscription detail, module permission from the Session, and subscription
 * limits. The check* methods with an activity show an OK bottom sheet on failure; checkLimit
 * instead opens the subscriptions screen when a limit is reached. The has* methods and checkAll
 * only return the result. Dialog results reach the activity only when it implements
 * ActivityCallback.
 */
package app.navigation3;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.plans.SubscriptionModel;
import app.store.products.SubscriptionRepository;

/**
 * Navigation permission checks.
 * Handles document access, space access (subscription/module limits), and user access (module permission).
 */
public class PermissionHelper
{
	/**
	 * Callback implemented by activities to receive the result of the access dialog.
	 */
	public interface ActivityCallback
	{
		/**
		 * Called with the dialog's chosen option as code and the caller id (3 or 2) as value.
		 */
		void onResult(int code, int value);
	}

	//============================================================
	public static boolean checkAccess(FragmentActivity activity, int module, String deeplink)
	{
		// Check if module and entry are available
		NavigationEntry entry = NavigationHelper.getInstance().findEntry(deeplink);

		// For deeplink, check document permission
		boolean success = checkDocumentAccess(activity, module, deeplink);

		// The module check runs only after document access passes and the deep link has a
		// registered entry. A link with no entry therefore gets the document check alone, and at
		// most one dialog is shown.
		if (success && (entry != null)) {
			success = checkModuleAccess(activity, module, entry.getTitle(), 2);
		}

		return success;
	}

	public static boolean checkAll(String deeplink, String title, int permission, String limit)
	{
	    // Indicates success or not
	    boolean result = true;

		// Check the access for this deep link
		if (deeplink != null) {
			// Each later check runs only while the result is still true. A null argument skips its
			// check, so passing all nulls returns true.
			result = hasDocumentAccess(deeplink);
		}

		// Check permission for this entry
		if (result && (title != null)) {
			result = hasModuleAccess(title, permission);
		}

		// Check the limit if any
		if (result && (limit != null)) {
			// ignoreLimit is false here, so an existing detail whose limit is reached still fails.
			result = hasSubscription(limit, false);
		}

		return result;
	}

	public static boolean checkDocumentAccess(FragmentActivity activity, int module, String deeplink)
	{
		// Access for document deep link?
	    boolean entitled = hasDocumentAccess(deeplink);

		// Notify caller if initiated
		if (!entitled && (activity != null)) {
			// Document failures always use caller id 3 and the "not available" message.
			int callerId = 3;
			int header = R.string.access_title;
			int message = R.string.access_not_available;
			showAccessDialog(activity, module, callerId, header, message);
		}

	    return entitled;
	}

	public static boolean hasDocumentAccess(String deeplink)
	{
		String type = "";

		// Maps the link to a subscription detail key. For example, "document/12" contains "/" and
		// starts with "document", so it maps to "documents". Plain "documents" matches by
		// equality.
		if (matchesRoute("documents", "document", deeplink)) {
			type = "documents";
		} else if (matchesRoute("expenses", "expense", deeplink)) {
			type = "expenses";
		} else if (matchesRoute(null, "banking", deeplink) && !"banking".equals(deeplink)) {
			type = "banking";
		} else if (matchesRoute("orders", "order", deeplink) ||
				matchesRoute("deliveryNotes", "deliveryNote", deeplink)) {
			type = "ordersAndDeliveryNotes";
		} else if (matchesRoute("trackedTimes", "trackedTime", deeplink)) {
			type = "timeTracking";
		} else if (matchesRoute("suppliers", "supplier", deeplink)) {
			type = "suppliers";
		} else if ("settings/documentScan".equals(deeplink)) {
			type = "scans";
		} else if ("settings/dunnings".equals(deeplink)) {
			type = "dunning";
		} else if ("settings/deliveryConditions".equals(deeplink)) {
			type = "ordersAndDeliveryNotes";
		} else if ("settings/cashRegister/tse".equals(deeplink)) {
			type = "cashRegister";
		} else if ("settings/users".equals(deeplink)) {
			type = "multiUser";
		} else {
			if (matchesRoute(null, "cashRegister", deeplink) ||
					matchesRoute(null, "settings/cashRegister", deeplink)) {
				type = "cashRegister";
			}
		}

		// Links that match no route return true without consulting subscriptions. Matched links
		// pass ignoreLimit as true, so only the existence of the detail counts, not its limit.
		return !type.isEmpty() ? hasSubscription(type, true) : true;
	}

	public static boolean checkModuleAccess(FragmentActivity activity, int module, String title, int permission)
	{
		// Access available?
	    boolean entitled = hasModuleAccess(title, permission);

		// Notify caller if initiated
		if (!entitled && (activity != null)) {
			// A valid session gives caller id 3 with the owner message; otherwise the id is 2 with
			// the general module message.
			int callerId = Session.getInstance().isSessionValid() ? 3 : 2;
			int header = R.string.access_title;
			int message = Session.getInstance().isSessionValid() ?
				R.string.access_module_owner : R.string.access_module;
			showAccessDialog(activity, module, callerId, header, message);
		}

	    return entitled;
	}

	public static boolean checkLimit(FragmentActivity activity, int module, String limit)
	{
		boolean entitled = true;

		// The detail is null when the repository holds no subscription at all or findDetail finds
		// nothing.
		SubscriptionModel.Detail detail =
				SubscriptionRepository.getInstance().hasSubscription() ?
						SubscriptionRepository.getInstance().getSubscription().findDetail(limit) :
						null;

		if (detail == null) {
			// No such subscription
			entitled = false;

			// Notify caller if initiated
			if (activity != null) {
				int callerId = 3;
				int header = R.string.access_title;
				int message = R.string.access_not_available;
				showAccessDialog(activity, module, callerId, header, message);
			}
		} else if (detail.isLimitReached()) {
			// The limit has been reached
			entitled = false;

			// Reaching a limit opens "subscriptions" with caller 0 and the limit key, rather than
			// showing a dialog.
			if (activity != null) {
				Bundle args = new Bundle();
				args.putInt("caller", 0);
				args.putString("reachedLimit", limit);
				NavigationHelper.getInstance().navigate(activity, "subscriptions", args);
			}
		}

		return entitled;
	}

	public static boolean hasSubscription(String limit, boolean ignoreLimit)
	{
	    SubscriptionModel.Detail detail =
	    	SubscriptionRepository.getInstance().hasSubscription() ?
	            SubscriptionRepository.getInstance().getSubscription().findDetail(limit) :
	            null;
	    // A missing detail returns false. An existing one returns true when ignoreLimit is set;
	    // otherwise it returns true only while its limit is not reached.
	    return (detail != null) && (ignoreLimit || !detail.isLimitReached());
	}

	//============================================================
	private static void notifyCallback(FragmentActivity activity, int callerId, int option, int module,
									   Object extra1, Object extra2)
	{
		// Only the option and callerId reach the activity.
		if (activity instanceof ActivityCallback) {
			((ActivityCallback) activity).onResult(option, callerId);
		}
	}

	private static void showAccessDialog(FragmentActivity activity, int module, int callerId,
										 int titleRes, int messageRes)
	{
		// The sheet has a single OK button, and its result listener forwards the choice to
		// notifyCallback.
		new ActionBottomSheet.Builder()
			.setTitleRes(titleRes)
			.setMessageRes(messageRes)
			.setPositiveRes(android.R.string.ok)
			.setResultListener((option, mod, extra1, extra2) ->
				notifyCallback(activity, callerId, option, mod, extra1, extra2))
			.show(activity, module);
	}

	//============================================================
	/**
	 * Checks document access for the deep link and module access for the title.
	 * @param deeplink Deep link to check, may be null
	 * @param title Module title to check, may be null
	 * @return true if all checks pass, false otherwise
	 */
	public static boolean checkAccessQuick(String deeplink, String title)
	{
		// Uses permission 2 for the module check and skips the limit check.
		return checkAll(deeplink, title, 2, null);
	}

	//============================================================
	public static boolean hasModuleAccess(String title, int permission)
	{
		return Session.getInstance().isAllowed(title, permission);
	}

	private static boolean matchesRoute(String collection, String item, String path)
	{
		// Returns true on an exact collection or item match, or for any path with "/" that starts
		// with the item. For example, "settings/cashRegister/tse" starts with
		// "settings/cashRegister". The path must be non-null.
		return ((collection != null) && collection.equals(path)) ||
			item.equals(path) ||
		    (path.contains("/") && (path + "/").startsWith(item));
	}
}
