/*
 * Binds User2 items to list rows showing full name, roles and status, and builds each row's action
 * menu. clearOptions registers lock, unlock, show, edit and delete actions. hasSelectableOption
 * then marks each one from the user's owner and locked state before deferring to the base class.
 */
package app.settings.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog.ActionBottomSheet.ActionItem;
import app.model2.User2;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

public class UserListAdapter extends BaseListAdapter<User2> {

    public UserListAdapter(OnItemClickListener clickListener, OnItemActionListener actionListener) {
        super(clickListener, actionListener);

        // Stable ids keep rows matched to users across updates; getItemId must therefore give each
        // user a distinct, unchanging value, here its numeric id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getNumericId();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_users_item, parent, false);

        return new UserViewHolder(view);
    }

    public class UserViewHolder extends MenuViewHolder {
        private final TextView nameView;
        private final TextView roleView;
        private final TextView statusView;

        public UserViewHolder(View view) {
            super(view);

            nameView = view.findViewById(R.id.tv_name);
            roleView = view.findViewById(R.id.tv_role);
            statusView = view.findViewById(R.id.tv_status);
        }

        @Override
        protected void clearOptions() {
            super.clearOptions();

            addOption(true, ActionItem.lockAction(getContext()));
            addOption(true, ActionItem.unlockAction(getContext()));

            addOption(true, ActionItem.showAction(getContext()));
            addOption(true, ActionItem.editAction(getContext()));
            addOption(true, ActionItem.deleteAction(getContext()));
        }

        @Override
        public void bind(int position, User2 user) {
            super.bind(position, user);

            // The roles label needs a Context, which is taken from the view holder.
            nameView.setText(user.getFullName());
            roleView.setText(user.getRolesLabel(getContext()));
            statusView.setText(user.getStatusLabel());
        }

        /**
         * For example, a locked non-owner has show, edit, unlock and delete selected, while an
         * owner has only show. For non-owners, lock and unlock are never selected together.
         */
        @Override
        protected boolean hasSelectableOption(User2 user) {
            setItemSelected("show", true);

            setItemSelected("edit", !user.isOwner());
            setItemSelected("lock", !user.isOwner() && !user.isLocked());
            setItemSelected("unlock", !user.isOwner() && user.isLocked());
            setItemSelected("delete", !user.isOwner());

            return super.hasSelectableOption(user);
        }
    }
}
