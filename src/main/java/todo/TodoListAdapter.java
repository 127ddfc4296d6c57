package todo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ui.adapter.FilterableListAdapter;
import app.model2.StateLabels;
import app.model2.TodoListItem;
import app.util.DateTimeUtils;

import com.BuhlData.MeinBuero2.R;

public class TodoListAdapter extends FilterableListAdapter<TodoListItem> {

    public TodoListAdapter(Filter.FilterListener filterListener, OnItemClickListener itemClickListener, OnItemActionListener actionListener) {
        super(filterListener, itemClickListener, actionListener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodoListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.todo_list_item, parent, false));
    }

    private class TodoListViewHolder extends ClickableViewHolder {

        private final TextView stateView;
        private final TextView dateView;
        private final TextView assignmentsView;
        private final TextView commentsView;
        private final TextView contentView;
        private final TextView recipientView;
        private final TextView creatorView;

        public TodoListViewHolder(View itemView) {
            super(itemView);
            stateView = itemView.findViewById(R.id.tv_state);
            dateView = itemView.findViewById(R.id.tv_date);
            assignmentsView = itemView.findViewById(R.id.tv_assignments);
            commentsView = itemView.findViewById(R.id.tv_comments);
            contentView = itemView.findViewById(R.id.tv_content);
            recipientView = itemView.findViewById(R.id.tv_recipient);
            creatorView = itemView.findViewById(R.id.tv_creator);
            // The state circle is attached once per holder; bind only recolors it.
            stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.state_circle, 0, 0, 0);
        }

        @Override
        public void bind(int position, TodoListItem item) {
            super.bind(position, item);
            // A single color, resolved from the current status through StateLabels, is used for
            // both the label text and the circle.
            int stateColor = ContextCompat.getColor(getContext(), StateLabels.getStateColor(item.getCurrentStatus()));
            stateView.setText(item.getStatusLabel(getContext()));
            stateView.setTextColor(stateColor);
            // mutate() gives this row its own drawable state. Without it, tinting one row could
            // recolor circles in other rows loaded from the same resource.
            stateView.getCompoundDrawables()[0].mutate().setTint(stateColor);
            // fall back to the start date when no due date is set
            dateView.setText(DateTimeUtils.formatDate(item.getDueToDate() == 0 ? item.getDueFromDate() : item.getDueToDate()));

            assignmentsView.setText(String.valueOf(item.getFilesCount()));
            assignmentsView.setVisibility(item.getFilesCount() == 0 ? View.GONE: View.VISIBLE);
            commentsView.setText(String.valueOf(item.getMessagesCount()));
            commentsView.setVisibility(item.getMessagesCount() == 0 ? View.GONE: View.VISIBLE);
            contentView.setText(item.getContent());
            recipientView.setText(getContext().getString(R.string.todo_to, item.getResponsible()));
            creatorView.setText(getContext().getString(R.string.todo_from, item.getCreator()));
        }

    }

}
