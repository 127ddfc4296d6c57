package todo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.Session;
import ui.adapter.BaseListAdapter;
import app.model2.Message;
import app.model2.StateLabels;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.InitialsView;

public class TodoMessageAdapter extends BaseListAdapter<Message> {

    /**
     * View type ids: getItemViewType returns them, and onCreateViewHolder checks them.
     */
    private static final int MESSAGE_VIEW = 0;
    private static final int STATUS_VIEW = 1;

    @Override
    public int getItemViewType(int position) {
        // If getItem returns null, the row falls back to the message layout.
        Message message = getItem(position);
        // status changes get their own layout
        if (message != null && message.hasType("status")) {
            return STATUS_VIEW;
        }
        return MESSAGE_VIEW;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than MESSAGE_VIEW gets the status layout.
        if (viewType == MESSAGE_VIEW) {
            return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_message_item, parent, false));
        }
        return new StatusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_status_item, parent, false));
    }

    public TodoMessageAdapter(final OnItemClickListener itemClickListener) {
        super(itemClickListener);
    }

    private class MessageViewHolder extends ItemViewHolder {

        private final InitialsView creatorInitials;
        private final TextView creatorName;
        private final TextView messageDate;
        private final TextView messageContent;

        public MessageViewHolder(View itemView) {
            super(itemView);
            creatorInitials = itemView.findViewById(R.id.iv_creator);
            creatorName = itemView.findViewById(R.id.tv_creator);
            messageDate = itemView.findViewById(R.id.tv_date);
            messageContent = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void bind(int position, Message item) {
            super.bind(position, item);
            creatorInitials.setInitials(item.getCreator().getSearchName());
            // The initials are marked selected for messages written by someone other than the
            // session user, so the user's own messages and other people's look different.
            creatorInitials.setSelected(!Session.getInstance().isSessionFor(item.getCreator().getNumericId()));
            creatorName.setText(item.getCreator().getDisplayName());
            messageDate.setText(DateTimeUtils.formatDateTime(item.getCreatedAt()));
            if (item.getDeletedAt() == 0) {
                messageContent.setText(item.getMessage());
            } else {
                messageContent.setText(R.string.todo_message_deleted);
            }
        }

    }

    private class StatusViewHolder extends ItemViewHolder {

        private final ImageView statusIcon;
        private final TextView statusText;
        private final TextView statusName;
        private final TextView statusDate;

        public StatusViewHolder(View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.iv_status);
            statusText = itemView.findViewById(R.id.tv_status);
            statusName = itemView.findViewById(R.id.tv_name);
            statusDate = itemView.findViewById(R.id.tv_date);
        }

        @Override
        public void bind(int position, Message item) {
            super.bind(position, item);
            // For status entries the message text holds the state key. That key selects both the
            // icon and the default label through StateLabels.
            statusIcon.setImageResource(StateLabels.getStateIcon(item.getMessage()));
            statusText.setText(StateLabels.getDefaultStateLabel(getContext(), item.getMessage()));
            // Name and time come from the creator and createdAt, as for ordinary messages.
            statusName.setText(item.getCreator().getDisplayName());
            statusDate.setText(DateTimeUtils.formatDateTime(item.getCreatedAt()));
        }

    }

}
