/*
 * Shows export jobs as list rows. onCreateViewHolder inflates the export row layout into an
 * ExportItemViewHolder, and its bind fills the period, the formatted creation time, the content
 * labels and a tinted status icon from one ExportJob. Each row offers a send action through the
 * base holder's option menu, and that action is marked selected only for jobs whose status is
 * success.
 */
package app.accountant;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import app.export.ExportJob;
import app.dialog.ActionBottomSheet;
import app.util.DateTimeUtils;
import ui.adapter.FilterableListAdapter;

import com.BuhlData.MeinBuero2.R;

public class AccountantExportAdapter extends FilterableListAdapter<ExportJob> {

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExportItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.accountant_export_item, parent, false));
    }

    public AccountantExportAdapter(Filter.FilterListener filterListener, OnItemClickListener itemClickListener, OnItemActionListener menuItemClickListener) {
        super(filterListener, itemClickListener, menuItemClickListener);
    }

    public class ExportItemViewHolder extends MenuViewHolder {
        private final ImageView statusIcon;
        private final TextView periodText;
        private final TextView createdAtText;
        private final TextView contentText;

        public ExportItemViewHolder(View itemView) {
            super(itemView);

            statusIcon = itemView.findViewById(R.id.iv_status);
            periodText = itemView.findViewById(R.id.tv_export_period);
            createdAtText = itemView.findViewById(R.id.tv_created_at);
            contentText = itemView.findViewById(R.id.tv_content);

            // Once the base holder is set up, clears whatever click listener and background the
            // row view had, so per-item interaction goes through the option menu.
            itemView.setOnClickListener(null);
            itemView.setBackground(null);
        }

        @Override
        protected void clearOptions() {
            super.clearOptions();
            // The send action is appended after the base class rebuilds its option list, so it
            // sits after any options the base adds.
            options.add(ActionBottomSheet.ActionItem.sendAction(getContext()));
        }

        @Override
        public void bind(int position, ExportJob export) {
            super.bind(position, export);

            periodText.setText(export.getExportPeriod());
            createdAtText.setText(DateTimeUtils.formatDateTime(export.getCreatedAt()));
            contentText.setText(export.getContentLabels(getContext()));
            statusIcon.setImageTintList(resolveColorStateList(export.getStatusColor()));
        }

        @Override
        protected boolean hasSelectableOption(ExportJob item) {
            // Sets the send option's selected flag from the job status before the base check runs,
            // so a job without a success status gets send unselected.
            setItemSelected("send", item.hasStatus("success"));
            return super.hasSelectableOption(item);
        }
    }
}
