/*
 * Builds the settings screen entries on a worker thread and hands the finished list to postData
 * with Action.load. The list is fixed apart from checks on the session, the development flag, the
 * biometric hardware state and document permissions. Spacer entries carrying a title resource
 * separate the user, settings, configuration and legal groups. The final row shows the app version
 * text.
 */
package app.settings.list;

import android.content.Context;

import com.BuhlData.MeinBuero2.R;

import app.account.Session;
import app.contract2.Action;
import app.development.DevelopmentSettings;
import app.navigation3.PermissionHelper;
import app.util.BiometricAuthenticator;
import settings4.SettingsData;
import settings4.SettingsFilter;

import java.util.ArrayList;

public class SettingsList extends SettingsFilter
{
   public void loadItemsAsync(Context context)
   {
      // Each call starts a new thread, so two calls build and post the list twice.
      Runnable runnable = () -> buildItemsInBackground(context);
      new Thread(runnable).start();
   }

   private void buildItemsInBackground(Context context)
   {
      buildItems(context);
   }

   private void buildItems(Context context)
   {
      ArrayList<SettingsData> items = new ArrayList<>();
      // One authenticator supplies both flags of the fingerprint link, hardware availability and
      // whether sign-in is enabled.
      BiometricAuthenticator authenticator = new BiometricAuthenticator(context);
      addEntry(items, SettingsData.createImage("settings/myself", 2, R.string.settings_user, 0));
      addEntry(items, SettingsData.createImage("settings/company", 2, R.string.settings_company, 0));
      addEntry(items, SettingsData.createImage("settings/account", 2, R.string.account, 0));
      // Both conditions must hold: a valid session alone does not add the users entry.
      if (Session.getInstance().isSessionValid() && DevelopmentSettings.getInstance().isDevelopmentEnabled())
         addEntry(items, SettingsData.createImage("settings/users", 2, R.string.settings_users, 0));
      addEntry(items, SettingsData.createSpacer(R.string.settings, 0));
      addEntry(items, SettingsData.createImage("settings/notifications", 3, R.string.notifications, 0));
      addEntry(items, SettingsData.createImage("settings/attachments", 3, R.string.settings_attachments, 0));
      addEntry(items, SettingsData.createImage("settings/documentScan", 3, R.string.settings_document_scan, 0));
      addEntry(items, SettingsData.createLink("authenticate", R.string.finger_print_sensor, R.string.enable_finger_print_sensor,
            authenticator.isHardwareAvailable(), authenticator.isSignInEnabled()));
      addEntry(items, SettingsData.createSpacer(R.string.configuration, 0));
      addEntry(items, SettingsData.createImage("settings/paymentConditions", 2, R.string.settings_payment_conditions, 0));
      addEntry(items, SettingsData.createImage("settings/deliveryConditions", 2, R.string.settings_delivery_conditions, 0));
      addEntry(items, SettingsData.createImage("settings/textModules", 2, R.string.text_building_blocks, 0));
      // The permission result for the path is passed as the checked state, so the entry reflects
      // document access at build time.
      addEntry(items, SettingsData.createImageChecked("settings/dunnings", 2, R.string.dunning_tab, 0, PermissionHelper.hasDocumentAccess("settings/dunnings")));
      addEntry(items, SettingsData.createImage("settings/tax", 2, R.string.tax_settings, 0));
      addEntry(items, SettingsData.createImage("settings/moreSettings", 2, R.string.more_settings, 0));
      addEntry(items, SettingsData.createImageChecked("settings/cashRegister", 2, R.string.cash_register_beta, 0, PermissionHelper.hasDocumentAccess("cashRegister")));
      addEntry(items, SettingsData.createSpacer(R.string.legals, 0));
      addEntry(items, SettingsData.createImage("legalNotice", 2, R.string.legal_notice, 0));
      addEntry(items, SettingsData.createImage("privacyPolicy", 2, R.string.data_protection, 0));
      addEntry(items, SettingsData.createImage("termsAndConditions", 2, R.string.tc, 0));
      addEntry(items, SettingsData.createEmpty());
      addEntry(items, SettingsData.createHeader("logout", R.color.status_error, R.drawable.logout, R.string.logout, 0));
      // Development-only entries come after the logout header and before the version row.
      if (DevelopmentSettings.getInstance().isDevelopmentEnabled())
      {
         addEntry(items, SettingsData.createImage("settings/development", 3, R.string.settings_development, 0));
         addEntry(items, SettingsData.createImage("componentsTest", 2, R.string.components_test, 0));
      }
      // The version text is formatted into R.string.app_version from a fixed literal rather than
      // read from the package.
      addEntry(items, SettingsData.createText("development", "", context.getString(R.string.app_version, "1.19.6"), R.drawable.ic_logo_app));
      // postData is called on the worker thread that built the list, not on the caller's thread.
      postData(Action.load, items);
   }
}
