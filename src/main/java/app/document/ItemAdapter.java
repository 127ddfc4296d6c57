/*
 * Binds Document4 items into either gallery tiles or list rows for a filterable list, picking the
 * row type from the layout manager's column size when a holder is created. Both holder types show
 * an assigned marker, the name and the formatted creation date, and the gallery tile also loads a
 * thumbnail with Glide. Each holder rebuilds its action menu through addExtraActions, which adds
 * edit and delete entries tied to session permission checks. addItemActions then flags which of
 * those entries apply to the specific document before the base class decides whether any option is
 * selectable.
 */
package app.document;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import app.account.Session;
import app.dialog.ActionBottomSheet;
import app.model2.Document4;
import ui.adapter.BaseListAdapter;
import ui.adapter.FilterableListAdapter;
import app.util.DateTimeUtils;
import app.util.GuiUtils;
import app.util.MimeTypes;

import com.BuhlData.MeinBuero2.R;
import com.bumptech.glide.Glide;

public class ItemAdapter extends FilterableListAdapter<Document4> {

    private class GalleryItemHolder extends BaseListAdapter<Document4>.ImageViewHolder {
        public GalleryItemHolder(View itemView) {
            super(itemView);
        }
        /**
         * Pads the icon by 24 dp, cast down to whole pixels, so the MIME icon sits smaller inside
         * the tile. Holders are reused, so padding is set on every bind, and bindImage resets it
         * to zero.
         */
        private void bindPlaceholder(Document4 document) {
            int padding = (int)GuiUtils.dpToPixels(getResources(), 24.0F);
            ivPreview.setPadding(padding, padding, padding, padding);
            ivPreview.setImageResource(MimeTypes.getMimeIconRes(document.getMimeType()));
        }
        /**
         * Removes the placeholder padding so the thumbnail fills the view. The RESOURCE strategy
         * caches the decoded, transformed result rather than the original download.
         */
        private void bindImage(Document4 document) {
            ivPreview.setPadding(0, 0, 0, 0);
            Glide.with(itemView)
                .load(document.getThumbnailUrl())
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .into(ivPreview);
        }
        /**
         * Edit and delete are re-added right after the base class clears its options, so a rebuilt
         * menu starts from these two permission-gated entries.
         */
        @Override
        protected void clearOptions() {
            super.clearOptions();
            addExtraActions(getContext(), this);
        }
        @Override
        public void bind(int position, Document4 document) {
            super.bind(position, document);
            // The placeholder is applied first in both branches, and the thumbnail branch then
            // overrides its padding.
            bindPlaceholder(document);
            // A null URL and an empty URL are both treated as having no thumbnail.
            if (document.getThumbnailUrl() != null && !document.getThumbnailUrl().isEmpty()) {
                bindImage(document);
            } else {
                // With no thumbnail, clearing cancels any Glide load still attached to this reused
                // view, so a previous document's image cannot land in this tile later.
                Glide.with(itemView).clear(ivPreview);
            }
            ivAssigned.setVisibility(document.isAssigned() ? View.VISIBLE : View.GONE);
            tvText.setText(document.getName());
            tvData.setText(DateTimeUtils.formatDate(document.getCreatedAt()));
        }
        /**
         * Flags the per-document actions before the base check runs, so the answer reflects this
         * document rather than the previous one bound to the holder.
         */
        @Override
        protected boolean hasSelectableOption(Document4 document) {
            addItemActions(this, document);
            return super.hasSelectableOption(document);
        }
    }

    private class ListItemHolder extends BaseListAdapter<Document4>.DetailViewHolder {
        public ListItemHolder(View itemView) {
            super(itemView);
            // The icon view is made visible once per holder, and bind only swaps its image.
            ivIcon.setVisibility(View.VISIBLE);
        }
        @Override
        protected void clearOptions() {
            super.clearOptions();
            addExtraActions(getContext(), this);
        }
        @Override
        public void bind(int position, Document4 document) {
            super.bind(position, document);
            ivIcon.setImageResource(MimeTypes.getMimeIconRes(document.getMimeType()));
            ivAssigned.setVisibility(document.isAssigned() ? View.VISIBLE : View.GONE);
            tvText.setText(document.getName());
            tvData.setText(DateTimeUtils.formatDate(document.getCreatedAt()));
        }
        @Override
        protected boolean hasSelectableOption(Document4 document) {
            addItemActions(this, document);
            return super.hasSelectableOption(document);
        }
    }

    /**
     * Adds the edit and delete actions, each paired with the session's manage or delete permission
     * result for the same key.
     */
    protected void addExtraActions(Context context, BaseListAdapter<Document4>.SelectableViewHolder holder) {
        holder.addOption(Session.getInstance().canManage("+++++++"), ActionBottomSheet.ActionItem.editAction(context));
        holder.addOption(Session.getInstance().canDelete("+++++++"), ActionBottomSheet.ActionItem.deleteAction(context));
    }

    /**
     * Edit applies when the document is editable and not from the system, and delete also needs it
     * to be unassigned. Example: an editable, assigned, non-system document gets edit true and
     * delete false.
     */
    protected void addItemActions(BaseListAdapter<Document4>.SelectableViewHolder holder, Document4 document) {
        holder.setItemSelected("edit", document.isEditable() && !document.isFromSystem());
        holder.setItemSelected("delete", document.isEditable() && !document.isAssigned() && !document.isFromSystem());
    }

    @Override
    public BaseListAdapter<Document4>.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A non-zero column size selects the gallery layout
        if (layoutManager != null && layoutManager.getColumnSize() != 0) {
            return new GalleryItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_gallery_item, parent, false));
        }
        // Reached when there is no layout manager or the column size is zero.
        return new ListItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    /**
     * The listeners pass straight to the filterable base adapter, and this adapter keeps no fields
     * of its own.
     */
    public ItemAdapter(Filter.FilterListener filterListener, BaseListAdapter.OnItemClickListener clickListener, BaseListAdapter.OnItemActionListener actionListener) {
        super(filterListener, clickListener, actionListener);
    }

}
