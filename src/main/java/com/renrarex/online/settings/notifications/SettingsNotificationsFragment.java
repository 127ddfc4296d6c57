/*
 * Edits notification settings with two master switches, one for email and one for push, and one
 * switch per notification key for each channel. onFragmentInit pairs the key switches with
 * NotificationSettings.NOTIFICATION_KEYS by position and stores each key as the switch's tag.
 * onDataLoaded and onCheckedChanged then read that tag to find the template for the key. A master
 * switch that is off disables its key switches and shows them unchecked. The stored template flags
 * keep their values, so turning the master back on restores them. onCheckedChanged sets filling
 * around its cascade so that its own setChecked calls do not recurse.
 */
package com.renrarex.online.settings.notifications;

import android.view.View;
import android.widget.CompoundButton;

import app.notification.NotificationSettingsViewModel;
import app.notification.NotificationSettings;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.renrarex.online.settings.base.SettingsItemFragment;

import app.contract2.Action;

import java.util.ArrayList;

public class SettingsNotificationsFragment extends SettingsItemFragment<NotificationSettingsViewModel, NotificationSettings> implements CompoundButton.OnCheckedChangeListener
{

    /**
     * Master switches; their state maps to NotificationSettings email and push.
     */
    private SwitchMaterial emailSwitch;
    private SwitchMaterial pushSwitch;
    /**
     * Per-key switches in NOTIFICATION_KEYS order; each tag is a key string used to look up its
     * template.
     */
    private ArrayList<SwitchMaterial> emailTypeSwitches;
    private ArrayList<SwitchMaterial> pushTypeSwitches;

    @Override
    protected void onDataLoaded(Action action, NotificationSettings item)
    {
        super.onDataLoaded(action, item);

        emailSwitch.setChecked(item.getEmail());
        pushSwitch.setChecked(item.getPush());

        // With email off, each key switch is shown unchecked and disabled, but the template's
        // emailEnabled value is left unchanged.
        for (SwitchMaterial s : emailTypeSwitches)
        {
            // The tag was set to a NOTIFICATION_KEYS entry in onFragmentInit, so the cast to
            // String holds.
            String key = (String) s.getTag();

            if (item.getEmail())
            {
                s.setChecked(item.getTemplate(key).isEmailEnabled());
            }
            else
            {
                s.setChecked(false);
            }

            // A key switch is enabled exactly when its master channel is on; onFragmentReadonly
            // can then disable it again.
            s.setEnabled(item.getEmail());
        }

        // This mirrors the email loop, using the push flag and isPushEnabled.
        for (SwitchMaterial s : pushTypeSwitches)
        {
            String key = (String) s.getTag();

            if (item.getPush())
            {
                s.setChecked(item.getTemplate(key).isPushEnabled());
            }
            else
            {
                s.setChecked(false);
            }

            s.setEnabled(item.getPush());
        }
    }

    @Override
    protected void clearViews()
    {
        super.clearViews();

        emailSwitch = null;
        pushSwitch = null;
        emailTypeSwitches = null;
        pushTypeSwitches = null;
    }

    @Override
    protected void onFragmentInit(View view)
    {
        super.onFragmentInit(view);

        emailSwitch = view.findViewById(R.id.sw_notificate_email);
        pushSwitch = view.findViewById(R.id.sw_notificate_push);
        // These arrays are indexed by position in NOTIFICATION_KEYS, so they must stay in the same
        // order and be at least as long. For example, the key at position 1 is tagged onto
        // sw_offer_accepted_email and sw_offer_accepted_push, and a longer key array would throw
        // ArrayIndexOutOfBoundsException.
        int[] emailSwitchViewIds = new int[]{R.id.sw_dunning_sent_email, R.id.sw_offer_accepted_email, R.id.sw_dunning_overdue_email,
                R.id.sw_recurring_invoice_sent_email, R.id.sw_autobanking_tan_required_email, R.id.sw_dunning_overdue_partially_email,
                R.id.sw_subscription_limitation_reminder_email};
        int[] pushSwitchViewIds = new int[]{R.id.sw_dunning_sent_push, R.id.sw_offer_accepted_push, R.id.sw_dunning_overdue_push,
                R.id.sw_recurring_invoice_sent_push, R.id.sw_autobanking_tan_required_push, R.id.sw_dunning_overdue_partially_push,
                R.id.sw_subscription_limitation_reminder_push};
        emailTypeSwitches = new ArrayList<>();
        pushTypeSwitches = new ArrayList<>();

        // The email and push switch for each key get the same tag, so one template serves both
        // channels.
        for (int s = 0; s < NotificationSettings.NOTIFICATION_KEYS.length; s++)
        {
            SwitchMaterial emailSw = view.findViewById(emailSwitchViewIds[s]);

            emailSw.setOnCheckedChangeListener(this);
            emailSw.setTag(NotificationSettings.NOTIFICATION_KEYS[s]);
            emailTypeSwitches.add(emailSw);

            SwitchMaterial pushSw = view.findViewById(pushSwitchViewIds[s]);

            pushSw.setOnCheckedChangeListener(this);
            pushSw.setTag(NotificationSettings.NOTIFICATION_KEYS[s]);
            pushTypeSwitches.add(pushSw);
        }

        // The master switches are identified in onCheckedChanged by reference, not by these tags.
        emailSwitch.setTag("notificateEmail");
        emailSwitch.setOnCheckedChangeListener(this);

        pushSwitch.setTag("notificatePush");
        pushSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onFragmentReadonly(boolean readonly)
    {
        super.onFragmentReadonly(readonly);

        emailSwitch.setEnabled(!readonly);
        pushSwitch.setEnabled(!readonly);

        // Leaving readonly re-enables only the masters; the key switches keep whatever enabled
        // state onDataLoaded or the last master toggle gave them.
        if (readonly)
        {
            for (SwitchMaterial s : emailTypeSwitches)
            {
                s.setEnabled(false);
            }

            for (SwitchMaterial s : pushTypeSwitches)
            {
                s.setEnabled(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
    {
        // Ignores callbacks raised while filling, including those from the cascade below and from
        // onDataLoaded.
        if (!filling && compoundButton instanceof SwitchMaterial)
        {
            SwitchMaterial s = (SwitchMaterial) compoundButton;

            // suppress the callbacks fired while the dependent switches are updated below
            filling = true;

            // Master toggles write through getSelectedItem, and the dependent switches are then
            // resynced from that same item.
            if (s == emailSwitch)
            {
                viewModel.getSelectedItem().setEmail(isChecked);

                for (SwitchMaterial t : emailTypeSwitches)
                {
                    t.setEnabled(isChecked);

                    // Turning email back on re-reads each template, so earlier per-key choices
                    // come back. For example, a key with emailEnabled true shows as checked again
                    // after the master goes off and then on.
                    if (isChecked)
                    {
                        t.setChecked(viewModel.getSelectedItem().getTemplate((String) t.getTag()).isEmailEnabled());
                    }
                    else
                    {
                        t.setChecked(false);
                    }
                }
            }
            else if (s == pushSwitch)
            {
                // This is the push counterpart of the email cascade, using setPush and
                // isPushEnabled.
                viewModel.getSelectedItem().setPush(isChecked);

                for (SwitchMaterial t : pushTypeSwitches)
                {
                    t.setEnabled(isChecked);

                    if (isChecked)
                    {
                        t.setChecked(viewModel.getSelectedItem().getTemplate((String) t.getTag()).isPushEnabled());
                    }
                    else
                    {
                        t.setChecked(false);
                    }
                }
            }
            else if (emailTypeSwitches.contains(s))
            {
                // contains uses equals, which for views is identity, so this is only true for
                // switches created in onFragmentInit.
                viewModel.getSelectedItem().getTemplate((String) s.getTag()).setEmailEnabled(isChecked);
            }
            else if (pushTypeSwitches.contains(s))
            {
                // Per-key push toggles write only that key's template flag; the master push value
                // is not touched.
                viewModel.getSelectedItem().getTemplate((String) s.getTag()).setPushEnabled(isChecked);
            }

            // filling is cleared before onDataChanged, so each user toggle marks the data changed
            // once, however many switches the cascade moved.
            filling = false;
            onDataChanged();
        }
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.settings_notifications_fragment;
    }

    @Override
    protected String getLogTag()
    {
        return "SettingsNotificationsFragment";
    }

    @Override
    protected Class<NotificationSettingsViewModel> getViewModelClass()
    {
        return NotificationSettingsViewModel.class;
    }

    @Override
    protected void loadData()
    {
        viewModel.startLoad();
    }

    @Override
    protected void onValidated()
    {
        viewModel.startSave();
    }

}
