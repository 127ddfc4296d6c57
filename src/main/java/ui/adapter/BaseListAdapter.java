package ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ActionBottomSheet;
import app.log.AppLog;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.core.components.gridLayout.GridAutoFitLayoutManager;

import java.util.ArrayList;

/**
 * Basis-Adapter für Artikellisten mit Klick-, Aktions- und Interaktions-Hörern.
 * <p>
 *     Es hält auch die Position eines ausgewählten Artikels fest, wenn die Auswahl
 *     aktiviert ist.
 * </p>
 * @param <T> Erzeugnis, was an den Adapter übergeben wird.
 */

public abstract class BaseListAdapter<T>
extends RecyclerView.Adapter<BaseListAdapter<T>.ItemViewHolder>
{

    /**
     * The list given to the constructor is used directly. replaceItemList clears and refills it in
     * place, so the caller's list changes too.
     */
    protected final ArrayList<T> items;

    /**
     * Repräsentiert die Position, die markiert ist, oder -1, wenn keine markiert ist.
     * @see #selectItem(Object)
     * @see #setSelectionEnabled(boolean)
     */
    protected int selectedPosition;

    /**
     * Ist diese Eigenschaft deaktiviert, so kann nichts selektiert werden.
     */
    protected boolean selectionEnabled;

    /**
     * Ob die Darstellelemente aktiv sind.
     */
    protected boolean itemsEnabled;

    /**
     * Hörer, der auf Kontextaktionen reagiert.
     */
    protected OnItemActionListener actionListener;

    /**
     * If this is null, rows are made non-clickable and non-focusable in ClickableViewHolder.bind.
     */
    protected OnItemClickListener clickListener;

    /**
     * 1 für das Kontextmenü, 2 für die Vorschau.
     */
    protected int selectionMode;

    /**
     * Der Modus des ggf. eingetragenen {@link #itemListener}.
     * <p>
     *     0 deaktiviert, 1 löst die Aktion beim Wischen direkt aus, 2 fragt vorher nach.
     * </p>
     */
    protected int listenerMode;

    protected OnItemInteractionListener itemListener;

    /**
     * Set only by attachLayoutManager; null when the manager is not a GridAutoFitLayoutManager.
     */
    protected GridAutoFitLayoutManager layoutManager;

    public interface OnItemActionListener
    {
        /**
         * Wird bei einer Aktion auf einem Element aufgerufen.
         * @param view   Darstellelement, auf dem die Aktion stattfindet
         * @param action TAG des Sendeelements
         * @param index Abfrageindex, über den das Element identifiziert werden kann
         * @param item Artikel mitsamt Datenbasis
         */
        void onItemAction(View view, String action, int index, Object item);
    }

    public interface OnItemClickListener
    {
        /**
         * Klick-Methode, nachdem ein Klick auf dem View ausgeführt wurde.
         * @param view   Darstellelement, auf dem die Aktion stattfindet
         * @param index Abfrageindex, über den das Element identifiziert werden kann
         * @param item Artikel mitsamt Datenbasis
         */
        void onItemClick(View view, int index, Object item);
    }

    public interface OnItemInteractionListener
    {
        /**
         * Löst die Aktion für ein Element aus.
         * @param view   Darstellelement, auf dem die Aktion stattfindet
         * @param index Abfrageindex, über den das Element identifiziert werden kann
         * @param item Artikel mitsamt Datenbasis
         */
        void onItemMenuClick(View view, int index, Object item);
        /**
         * Entscheidet, ob für das Element eine Interaktion erlaubt ist.
         * @param view   Darstellelement, auf dem die Aktion stattfindet
         * @param index Abfrageindex, über den das Element identifiziert werden kann
         * @param item Artikel mitsamt Datenbasis
         * @return true, wenn die Interaktion erlaubt ist.
         */
        boolean onItemLongClick(View view, int index, Object item);
    }

    /**
     * Grundkonstruktor für eine Liste mit Artikeln und Kontextmenü.
     * @param clickListener    Hört auf Klicks auf dem Artikel.
     * @param actionListener       Hört auf Kontextmenü-Befehle im Interaktionsartikel.
     */
    public BaseListAdapter(OnItemClickListener clickListener, OnItemActionListener actionListener)
    {
        this(clickListener, actionListener, new ArrayList<>());
    }

    /**
     * Erzeugt einen Adapter ohne Kontextmenü-Hörer.
     * @param clickListener    Hört auf Klicks auf dem Artikel.
     */
    public BaseListAdapter(OnItemClickListener clickListener)
    {
        this(clickListener, null, new ArrayList<>());
    }

    /**
     * Erzeugt einen Basis-Hörer mit einen bereits feststehenden Artikelspeicher.
     * @param clickListener   Hört auf Klicks auf dem Artikel.
     * @param items     Artikelspeicher, in dem die Artikel übergeben werden
     */
    public BaseListAdapter(OnItemClickListener clickListener, ArrayList<T> items)
    {
        this(clickListener, null, items);
    }
    /**
     * Erzeugt einen Basis-Hörer mit einen bereits feststehenden Artikelspeicher.
     * @param clickListener   Hört auf Klicks auf dem Artikel.
     * @param actionListener      Hört auf Kontextmenü-Befehle im Interaktionsartikel.
     * @param items     Artikelspeicher, in dem die Artikel übergeben werden
     */
    public BaseListAdapter(OnItemClickListener clickListener, OnItemActionListener actionListener,
                           ArrayList<T> items)
    {
        this.clickListener = clickListener;
        this.actionListener = actionListener;

        this.items = items;

        itemsEnabled = true;
        // Defaults: the context menu mode, items enabled, selection off and nothing selected.
        selectionMode = 1;

        this.selectionEnabled = false;
        this.selectedPosition = -1;
    }

    /**
     * Merkt sich den LayoutManager, sofern es ein {@link GridAutoFitLayoutManager} ist.
     */
    public void attachLayoutManager(RecyclerView.LayoutManager layoutManager)
    {
        if (layoutManager instanceof GridAutoFitLayoutManager)
            this.layoutManager = (GridAutoFitLayoutManager) layoutManager;
        else
            this.layoutManager = null;
    }

    /**
     * Darstellelement mit Vorschaubild, das auf lange Klicks mit dem Kontextmenü oder der
     * Vorschau reagiert.
     */
    public abstract class ImageViewHolder
    extends BaseListAdapter<T>.SelectableViewHolder
    implements View.OnLongClickListener
    {
        protected final ImageView ivPreview;
        protected final View ivAssigned;
        protected final TextView tvText;
        protected final TextView tvData;

        public ImageViewHolder(View view)
        {
            super(view);
            ivPreview = view.findViewById(R.id.iv_preview);
            ivAssigned = view.findViewById(R.id.iv_assigned);
            tvText = view.findViewById(R.id.tv_text);
            tvData = view.findViewById(R.id.tv_data);
        }

        @Override
        public void bind(int index, T item)
        {
            super.bind(index, item);
            // In mode 1 the long click is registered only when at least one menu entry is enabled.
            // In mode 2 it is always registered. Otherwise it is removed, because recycled holders
            // would keep a listener from an earlier bind.
            if (actionListener != null && selectionMode == 1 && hasSelectableOption(item))
                itemView.setOnLongClickListener(this);
            else if (actionListener != null && selectionMode == 2)
                itemView.setOnLongClickListener(this);
            else
                itemView.setOnLongClickListener(null);
        }

        @Override
        public boolean onLongClick(View view)
        {
            // This can be NO_POSITION (-1) while the layout changes; getItem then yields null.
            int index = getAbsoluteAdapterPosition();

            if (actionListener != null)
            {
                if (selectionMode == 1)
                    showOptionsMenu(index);
                else if (selectionMode == 2)
                    actionListener.onItemAction(itemView, "preview", index, getItem(index));
                // The long click is consumed whenever an action listener exists, even for a mode
                // other than 1 or 2.
                return true;
            }
            return false;
        }
    }

    /**
     * Darstellelement mit Icon, Zustandsanzeige und mehreren Textfeldern.
     */
    public abstract class DetailViewHolder
    extends BaseListAdapter<T>.MenuViewHolder
    {
        protected final ImageView ivIcon;
        protected final View viewState;
        protected final View ivAssigned;
        protected final TextView tvText;
        protected final TextView tvMinorText;
        protected final TextView tvData;
        protected final TextView tvMinorData;

        public DetailViewHolder(View view)
        {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            viewState = view.findViewById(R.id.view_state);
            ivAssigned = view.findViewById(R.id.iv_assigned);
            tvText = view.findViewById(R.id.tv_text);
            tvMinorText = view.findViewById(R.id.tv_minor_text);
            tvData = view.findViewById(R.id.tv_data);
            tvMinorData = view.findViewById(R.id.tv_minor_data);
        }
    }

    /**
     * Darstellelement mit einem Menü-Button, der das Kontextmenü oder die Vorschau öffnet.
     */
    public abstract class MenuViewHolder
    extends BaseListAdapter<T>.SelectableViewHolder
    {
        protected final ImageView ivMenu;

        public MenuViewHolder(View view)
        {
            super(view);
            ivMenu = view.findViewById(R.id.iv_menu);
            if (ivMenu != null)
                ivMenu.setOnClickListener(this);
            if (selectionMode == 1)
                clearOptions();
        }

        @Override
        public void bind(int index, T item)
        {
            super.bind(index, item);
            if (ivMenu != null)
            {
                if (actionListener != null && selectionMode == 1)
                {
                    // With no enabled entry the button stays visible but is disabled and dimmed to
                    // 60% opacity.
                    boolean enabled = hasSelectableOption(item);
                    ivMenu.setVisibility(View.VISIBLE);
                    ivMenu.setContentDescription(getContext().getString(R.string.nav_menu));
                    ivMenu.setImageResource(R.drawable.ic_menu_more);
                    ivMenu.setEnabled(enabled);
                    ivMenu.setAlpha(enabled ? 1.0f : 0.6f);
                }
                else if (actionListener != null && selectionMode == 2)
                {
                    ivMenu.setVisibility(View.VISIBLE);
                    ivMenu.setContentDescription(getContext().getString(R.string.details));
                    ivMenu.setImageResource(R.drawable.ic_item_details);
                    ivMenu.setEnabled(true);
                    ivMenu.setAlpha(1.0f);
                }
                else
                    ivMenu.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view)
        {
            int index = getAbsoluteAdapterPosition();

            // The row and the menu button share this handler; a row click returns before the menu
            // branch runs. Unlike ItemViewHolder.onClick, this path does not change the selection.
            if (view == itemView && clickListener != null)
            {
                clickListener.onItemClick(view, index, getItem(index));
                return;
            }

            if (view == ivMenu && actionListener != null)
            {
                if (selectionMode == 1)
                    showOptionsMenu(index);
                else
                    actionListener.onItemAction(itemView, "preview", index, getItem(index));
            }
        }
    }

    /**
     * Gekapselte Funktionalität, um auf Kontextmenü-Aktionen zu reagieren.
     */
    public abstract class SelectableViewHolder
    extends BaseListAdapter<T>.ClickableViewHolder
    implements ActionBottomSheet.ResultListener
    {
        protected final ArrayList<ActionBottomSheet.ActionItem> options;

        /**
         * Erzeugt eine Datengrundlage für ein Kontextmenü, das sich gemeinsam mit einem Artikel
         * darstellen und daran anbringen lässt.
         * @param itemView Anzeigeelelement, auf dem das Kontextmenü angezeigt wird.
         */
        public SelectableViewHolder(View itemView)
        {
            super(itemView);
            options = new ArrayList<>();
            if (selectionMode == 1)
                clearOptions();
        }

        /**
         * Leitet die im Kontextmenü gewählte Aktion an den {@link #actionListener} weiter.
         * @param index Index des Elements
         * @param result Ergebnis des Dialogs
         * @param tag gewählter Menüeintrag
         * @param selectedItem zusätzliches Ergebnisobjekt
         */
        @Override
        public void onDialogResult(int index, int result, Object tag, Object selectedItem)
        {
            try
            {
                // Only result 2 with an ActionItem tag is forwarded. A tag that is not a String
                // throws ClassCastException, which is caught and logged below.
                if (result == 2 &&
                    tag instanceof ActionBottomSheet.ActionItem)
                {
                    if (actionListener != null)
                    {
                        ActionBottomSheet.ActionItem item = (ActionBottomSheet.ActionItem) tag;
                        actionListener.onItemAction(itemView, (String) item.getTag(), index, getItem(index));
                    }
                }
            }
            catch (Exception e)
            {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("BaseListAdapter", "onDialogResult()", e);
            }
        }

        /**
         * Aktiviert oder deaktiviert den Menüeintrag mit dem gegebenen Tag.
         * @param key Tag des Menüeintrags
         * @param selected true, um den Eintrag zu aktivieren
         */
        public void setItemSelected(String key, boolean selected)
        {
            // With duplicate tags the stream branch changes every matching entry, but the loop
            // changes only the first one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                options.stream().filter(item -> matchesKey(key, item)).forEach(
                        c ->  applySelection(selected, c));
            }
            else
            {
                for (ActionBottomSheet.ActionItem item : options)
                {
                    if (key.equals(item.getTag()))
                    {
                        item.setEnabled(selected);
                        break;
                    }
                }
            }
        }

        /**
         * Prüft, ob das Menü mindestens einen aktiven Eintrag hat.
         * @param item Artikel.
         * @return true, wenn es einen aktiven Eintrag gibt.
         */
        protected boolean hasSelectableOption(T item)
        {
            // An empty option list returns false, which disables the menu button and the long
            // click in mode 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                return options.stream().anyMatch(ActionBottomSheet.ActionItem::isEnabled);

            boolean enabled = false;

            for (ActionBottomSheet.ActionItem option : options)
            {
                enabled = option.isEnabled();
                if (enabled) break;
            }

            return enabled;
        }

        /**
         * Stellt den Dialog dar, durch den man eine Aktion auswählen kann.
         * @param index Menüindex, durch den etwaige Darstellelemente eindeutig referenziert werden.
         */
        protected void showOptionsMenu(int index)
        {
            // Only enabled entries reach the dialog; disabled ones are hidden, not greyed out.
            ArrayList<ActionBottomSheet.ActionItem> items = new ArrayList<>();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                options.stream().filter(ActionBottomSheet.ActionItem::isEnabled).forEach(items::add);
            else
            {
                for (ActionBottomSheet.ActionItem item : options)
                    if (item.isEnabled())
                        items.add(item);
            }

            new ActionBottomSheet.Builder()
                    .setTitle(getChooseTitle(index))
                    .setItems(items)
                    .setResultListener(this)
                    .show(getContext(), index);
        }

        /**
         * Prüft, ob ein Menüeintrag das gegebene Tag hat.
         * @param key Schlüssel, den man ansprechen kann um ein Objekt anzuwählen.
         * @param optionsItem Menüeintrag
         * @return true, wenn das Objekt zuzuordnen ist.
         */
        private static boolean matchesKey(String key, ActionBottomSheet.ActionItem optionsItem)
        {
            return (key.equals(optionsItem.getTag()));
        }

        /**
         * Aktiviert oder deaktiviert einen Menüeintrag.
         * @param selected true, um den Eintrag zu aktivieren.
         * @param optionsItem  Menüeintrag
         */
        private static void applySelection(boolean selected, ActionBottomSheet.ActionItem optionsItem)
        {
            optionsItem.setEnabled(selected);
        }

        /**
         * Titel des Kontextmenüs.
         * <p>
         *     Unterklassen können den Titel überschreiben.
         * </p>
         * @param index Index des Elements.
         * @return Titel, der im Kontextmenü angezeigt wird.
         */
        protected String getChooseTitle(int index)
        {
            return getContext().getString(R.string.action_choose);
        }

        /**
         * Entfernt alle Menüeinträge; {@link #hasSelectableOption(Object)} gibt danach false
         * zurück.
         */
        protected void clearOptions()
        {
            options.clear();
        }

        /**
         * Fügt einen Menüeintrag hinzu.
         * @param add ob der Eintrag hinzugefügt wird oder nicht.
         * @param option Menüeintrag
         */
        public void addOption(boolean add, ActionBottomSheet.ActionItem option)
        {
            // false is a no-op, so callers can pass a condition inline instead of wrapping the
            // call in an if.
            if (add)
                this.options.add(option);
        }
    }

    /**
     * Gekapselte ClickableViewHolderMode-Methode, die direkt auf den Haupthörer des
     * Artikels reagiert.
     */
    public abstract class ClickableViewHolder
    extends
    BaseListAdapter<T>.ItemViewHolder
    {
        public ClickableViewHolder(View itemView)
        {
            super(itemView);
        }

        @Override
        public void bind(final int index, T item)
        {
            super.bind(index, item);
            // View.setOnClickListener makes the row clickable again if a listener is set in a
            // later bind.
            if (clickListener != null)
                itemView.setOnClickListener(this);
            else
            {
                itemView.setOnClickListener(null);
                itemView.setClickable(false);
                itemView.setFocusable(false);
            }
        }
    }

    /**
     * Basis-Darstellelement, das Aktiv- und Auswahlzustand setzt.
     */
    public abstract class ItemViewHolder
    extends RecyclerView.ViewHolder
    implements View.OnClickListener
    {
        public ItemViewHolder(View itemView)
        {
            super(itemView);
        }

        /**
         * Setzt den Aktiv- und Auswahlzustand des Elements.
         * @param index Index des Elements.
         * @param item Artikel.
         */
        public void bind(int index, T item)
        {
            itemView.setEnabled(itemsEnabled);
            // A row counts as selected only while selection is enabled, so turning selection off
            // hides the mark without losing selectedPosition.
            itemView.setSelected(selectionEnabled && (selectedPosition == index));
        }

        /**
         * Wählt die geklickte Position aus und benachrichtigt den {@link #clickListener}.
         * @param view geklicktes Element
         */
        @Override
        public void onClick(View view)
        {
            int index = getAbsoluteAdapterPosition();

            // The position is NO_POSITION while the holder is being removed or the layout is
            // pending; such clicks are ignored.
            if (index != RecyclerView.NO_POSITION)
            {
                // This is a no-op when selection is disabled.
                selectPosition(index);

                if (clickListener != null)
                {
                    //noinspection unchecked
                    clickListener.onItemClick(view, index, getItem(index));
                }
            }
        }

        protected int resolveColor(int resId)
        {
            return GuiUtils.getColor(getContext(),resId);
        }

        protected ColorStateList resolveColorStateList(int resId)
        {
            return GuiUtils.getColorStateList(getContext(),resId);
        }

        protected Context getContext()
        {
            return itemView.getContext();
        }

        protected Resources getResources()
        {
            return itemView.getResources();
        }
    }

    /**
     * Bindet den Artikel an das Darstellelement.
     *
     * @param holder Darstellelement
     * @param index Index des Artikels, den wir bearbeiten
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int index)
    {
        // A failing bind is logged and swallowed, so one bad item does not stop the list from
        // drawing.
        try
        {
            holder.bind(index,getItem(index));
        }
        catch (Exception e)
        {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("BaseListAdapter", "onBindViewHolder()", e);
        }
    }

    /**
     * @return Anzahl an Artikeln in der Liste
     */
    @Override
    public int getItemCount()
    {
        return getItems().size();
    }

    /**
     * Setzt die Darstellelemente aktiv oder inaktiv.
     *
     * @param enabled true, wenn Darstellelemente aktiv sein sollen, bzw. false
     *                wenn sie deaktiviert sein sollen.
     */
    public void setItemsEnabled(boolean enabled)
    {
        // Rebinding happens only when the value actually changes.
        if (itemsEnabled != enabled)
        {
            itemsEnabled = enabled;
            refresh();
        }
    }

    /**
     * Ersetzt die Artikelliste in diesem Adapter und setzt die Auswahl zurück.
     * @param items neue Artikelliste, oder null für eine leere Liste.
     */
    public void replaceItemList(ArrayList<T> items)
    {
        // Passing getItems() itself ends with an empty list, because clear runs before addAll.
        this.items.clear();

        if (items != null) // null ergibt eine leere Liste
            this.items.addAll(items);

        selectedPosition = -1;

        // Positions may all change, so the whole data set is invalidated instead of single rows.
        notifyDataSetChanged();
    }

    /**
     * Ruft {@link #notifyItemRangeChanged(int, int)} für alle Elemente auf, damit die
     * Darstellelemente neu gebunden werden.
     */
    public void refresh()
    {
        // Rebinds every row so bind picks up changed flags, modes or listeners.
        if (items != null && items.size() >  0)
            notifyItemRangeChanged(0,items.size());
    }

    /**
     * Setzt den Auswahlmodus.
     * @param selectionMode 1 für das Kontextmenü, 2 für die Vorschau
     */
    public void setSelectionMode(int selectionMode)
    {
        if (this.selectionMode != selectionMode)
        {
            this.selectionMode = selectionMode;
            refresh();
        }
    }

    /**
     * Setzt einen Klick-Hörer.
     *
     * @param clickListener neuer Hörer
     */
    @SuppressWarnings("unused")
    public void setOnItemClickListener(OnItemClickListener clickListener)
    {
        if (this.clickListener != clickListener)
        {
            this.clickListener = clickListener;
            refresh();
        }
    }

    /**
     * Setzt einen Hörer für Kontextmenü-Aktionen.
     * @param actionListener neuer Hörer
     */
    @SuppressWarnings("unused")
    public void setOnItemActionListener(OnItemActionListener actionListener)
    {
        if (this.actionListener != actionListener)
        {
            this.actionListener = actionListener;
            refresh();
        }
    }

    /**
     * Aktiviert oder deaktiviert die Markierung des ausgewählten Elements.
     * @param selectable true, wenn auswählbare Elemente freigegeben werden sollen
     */
    public void setSelectionEnabled(boolean selectable)
    {
        if (selectionEnabled != selectable)
        {
            selectionEnabled = selectable;
            // Only the selected row depends on this flag, so only that row is redrawn.
            if (selectedPosition != RecyclerView.NO_POSITION)
                notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Setzt einen Interaktions-Hörer mit dem gegebenen Modus.
     * @param itemListener   Hörer
     * @param listenerMode  Hörermodus; ist der Hörer null, wird der Modus 0
     */
    public void setItemListenerWithMode(OnItemInteractionListener itemListener, int listenerMode)
    {
        this.itemListener = itemListener;
        // A null listener forces mode 0, which makes dispatchAction and dispatchLongClick do
        // nothing.
        this.listenerMode = (this.itemListener == null) ? 0 : listenerMode;
    }

    /**
     * Setzt einen Interaktions-Hörer im Modus 2.
     */
    public void setItemListener(OnItemInteractionListener listener)
    {
        setItemListenerWithMode(listener, 2);
    }

    /**
     * Gibt die Liste an Artikeln zurück, die in diesem Adapter eingetragen sind.
     *
     * @return Liste an Artikeln
     */
    public ArrayList<T> getItems()
    {
        return items;
    }

    /**
     * Gibt den Artikel an der Position zurück.
     *
     * @param index Index des Artikels, auf den wir zeigen
     * @return Artikel, oder null, wenn der Index außerhalb der Liste liegt.
     */
    protected T getItem(int index)
    {
        // Out-of-range indices, including NO_POSITION (-1), return null instead of throwing.
        return (index >= 0 && index < getItems().size()) ? getItems().get(index) : null;
    }

    /**
     * Holt den zurzeit ausgewählten Artikel
     * @return Auswahl
     * @see #selectPosition(int)
     */
    public T getSelectedItem()
    {
        return (selectedPosition == RecyclerView.NO_POSITION)? null : getItem(selectedPosition);
    }

    /**
     * Abfrage, ob die Artikelliste leer ist.
     *
     * @return true, wenn die Liste leer ist.
     */
    @SuppressWarnings("unused")
    public boolean isEmpty()
    {
        return getItems().isEmpty();
    }

    /**
     * Markiert die gegebene Position, sofern die Auswahl aktiviert ist, und lässt alte
     * und neue Position neu zeichnen.
     *
     * @param position Position in der {@link #getItems()}-Liste, oder -1.
     */
    public void selectPosition(int position)
    {
        // -1 clears the selection. Both the old and the new row are redrawn so the mark moves.
        if (selectionEnabled && selectedPosition != position)
        {
            int oldPosition = selectedPosition;
            selectedPosition = position;

            if (oldPosition != RecyclerView.NO_POSITION)
                notifyItemChanged(oldPosition);
            if (position != RecyclerView.NO_POSITION)
                notifyItemChanged(position);
        }
    }

    /**
     * Markiert die Position des gegebenen Artikels; ist er nicht in der Liste, wird die
     * Markierung zurückgesetzt.
     *
     * @param item Element der {@link #getItems()}-Liste.
     */
    @SuppressWarnings("unused")
    public void selectItem(T item)
    {
        // indexOf uses equals and takes the first match. An item not in the list gives -1, which
        // clears the selection.
        selectPosition(getItems().indexOf(item));
    }
    /**
     * Leitet die Aktion für ein Element an den {@link #itemListener} weiter.
     *
     * @param view Darstellelement
     * @param position  Position des Elements
     */
    protected void dispatchAction(View view, int position)
    {
        if (listenerMode != 0 && itemListener != null
            && position != RecyclerView.NO_POSITION)
        {
            //noinspection unchecked
            itemListener.onItemMenuClick(view,position, getItem(position));
        }
    }

    /**
     * Fragt den {@link #itemListener}, ob für das Element eine Interaktion erlaubt ist.
     *
     * @param view Darstellelement
     * @param position Posistion des Elements in der Elementliste
     * @return true, wenn die Interaktion erlaubt ist.
     */
    public boolean dispatchLongClick(View view, int position)
    {
        //noinspection SimplifiableIfStatement
        if (listenerMode != 0 && itemListener != null)
            return itemListener.onItemLongClick(view, position, getItem(position));
        else
            return false;
    }

    /**
     * @return {@link #listenerMode}-Variable
     */
    public int getListenerMode()
    {
        return listenerMode;
    }

    /**
     * Wisch-Geste zum Löschen von Listenelementen, mit Hintergrund in Fehlerfarbe und
     * Lösch-Icon.
     */
    public static class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback
    implements ActionBottomSheet.ResultListener
    {
        private final Drawable deleteIcon;
        private final int iconWidth;
        private final int iconHeight;
        private final ColorDrawable background;
        private final int backgroundColor;
        private final Paint clearPaint;

        /**
         * Erzeugt den Callback mit Lösch-Icon und Hintergrundfarbe.
         * @param context Context für die Ressourcen
         */
        public SwipeToDeleteCallback(Context context)
        {
            // Nur Wischen nach rechts erlauben
            super(0, ItemTouchHelper.RIGHT);

            // Lade das Lösch-Icon
            deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete);
            // A missing drawable gives a zero-sized icon area.
            iconWidth = deleteIcon != null ? deleteIcon.getIntrinsicWidth() : 0;
            iconHeight = deleteIcon != null ? deleteIcon.getIntrinsicHeight() : 0;

            // Hintergrundfarbe
            background = new ColorDrawable();
            backgroundColor = ContextCompat.getColor(context, R.color.status_error);

            clearPaint = new Paint();
            // CLEAR erases pixels; it is used to wipe the part of the red background that the
            // moved row still covers.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target)
        {
            // Sortieren nicht unterstützt in dieser Klasse
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            int position = viewHolder.getBindingAdapterPosition();
            RecyclerView.Adapter adapter = viewHolder.getBindingAdapter();

            // Returning 0 disables swiping for this row.
            if (position == RecyclerView.NO_POSITION || !(adapter instanceof BaseListAdapter))
                return 0;

            // Wischen nur erlauben, wenn der Interaktions-Hörer zustimmt
            boolean eligible = ((BaseListAdapter) adapter).dispatchLongClick(viewHolder.itemView, position);
            //noinspection SimplifiableIfStatement
            if (eligible)
                return super.getMovementFlags(recyclerView, viewHolder);
            else
                return 0;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {
            int index = viewHolder.getBindingAdapterPosition();
            RecyclerView.Adapter adapter = viewHolder.getBindingAdapter();

            if (index != RecyclerView.NO_POSITION && adapter instanceof BaseListAdapter)
            {
                int mode = ((BaseListAdapter) adapter).getListenerMode();
                // Mode 2 asks for confirmation first; the holder goes with the dialog so the
                // answer can be traced back to its row.
                if (mode == 2)
                {
                    new ActionBottomSheet.Builder()
                            .setTitleRes(R.string.item_delete_title)
                            .setMessageRes(R.string.item_delete_message)
                            .setPositiveRes(R.string.yes)
                            .setNegativeRes(R.string.no)
                            .setResultListener(this)
                            .setResultTag(viewHolder)
                            .show(viewHolder.itemView.getContext(), 0);
                }
                else if (mode == 1)
                {
                    // Rebinding makes the swiped row slide back into place. Otherwise
                    // ItemTouchHelper would leave it off-screen.
                    adapter.notifyItemChanged(index);
                    ((BaseListAdapter) adapter).dispatchAction(viewHolder.itemView, index);
                }
            }
        }

        @Override
        public void onDialogResult(int item, int result, Object tag,
                                    Object selectedItem)
        {
            try
            {
                if (selectedItem instanceof RecyclerView.ViewHolder)
                {
                    RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) selectedItem;
                    int index = viewHolder.getBindingAdapterPosition();
                    RecyclerView.Adapter adapter = viewHolder.getBindingAdapter();
                    if (adapter instanceof BaseListAdapter)
                    {
                        // The row is restored whatever the answer; only result 3 runs the action.
                        adapter.notifyItemChanged(index);
                        if (result == 3)
                            ((BaseListAdapter) adapter).dispatchAction(viewHolder.itemView, index);
                    }
                }
            }
            catch (Exception e)
            {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("SwipeToDeleteCallback", "onDialogResult()", e);
            }
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder, float dX,
                                    float dY, int actionState, boolean isCurrentlyActive)
        {
            // Hole View des Items
            View itemView = viewHolder.itemView;

            // Maße für Icon-Zentrierung
            int iconMarginVertical = (itemView.getBottom() - itemView.getTop() - iconHeight) / 2;
            int iconTop = itemView.getTop() + iconMarginVertical;
            int iconMargin = (itemView.getBottom() - itemView.getTop() - iconHeight) / 2;
            int iconLeft = itemView.getLeft() + iconMargin;
            int iconRight = itemView.getLeft() + iconMargin + iconWidth;
            int iconBottom = iconTop + iconHeight;

            // Ohne Verschiebung nur den Bereich löschen, sonst Hintergrund und Icon zeichnen
            if (dX == 0f && !isCurrentlyActive)
                drawClearRect(canvas, itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom());
            else
            {
                background.setColor(backgroundColor);
                background.setBounds(itemView.getLeft(), itemView.getTop(),itemView.getRight(), itemView.getBottom());
                background.draw(canvas);

                // Zeichne Icon
                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                deleteIcon.draw(canvas);

                // Aktion wird bei Loslassen in onSwiped() ausgeführt
                canvas.drawRect(itemView.getLeft() + (int) dX, itemView.getTop(), itemView.getRight(),
                        itemView.getBottom(),clearPaint);
            }

            // super applies the dX translation to the row itself.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        private void drawClearRect(Canvas canvas, float left, float top, float right, float bottom)
        {
            canvas.drawRect(left, top, right, bottom, clearPaint);
        }
    }
}
