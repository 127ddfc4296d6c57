package ui.adapter;

import android.os.Build;
import android.widget.Filter;

import app.contract2.Listable;
import app.contract2.StringMatcher;
import app.log.AppLog;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * Erweitert den Basis-Adapter um die Suche nach einem Begriff.
 * <p>
 *     Die Elemente müssen das {@link StringMatcher}-Interface und das Interface
 *     {@link Listable} implementieren.
 * </p>
 */

public abstract class FilterableListAdapter<T extends Listable & StringMatcher>
extends BaseListAdapter<T>
{

    private final ItemFilter itemFilter;

    private final Filter.FilterListener filterListener;

    /**
     * This is the unfiltered source list. The base class list holds only the current filter
     * result, so isEmpty here reports on all items, not on the visible ones.
     */
    private final ArrayList<T>  items2;

    private String currentFilter;

    /**
     * Erzeugt einen Adapter mit allen benötigten Hörern.
     *
     * @param filterListener Wird benachrichtigt, wenn die Filterung abgeschlossen ist.
     * @param itemClickListener Klickt man auf ein Item, so ruft man diesen Hörer auf.
     * @param  actionListener Hört auf Kontextmenü-Aktionen.
     */

    public FilterableListAdapter(final Filter.FilterListener filterListener,
                                 OnItemClickListener itemClickListener,
                                 OnItemActionListener actionListener)
    {
        super(itemClickListener, actionListener);

        this.filterListener = filterListener;

        items2 = new ArrayList<>();

        itemFilter = new ItemFilter();
        // Starts empty, so applyFilter("") does nothing until replaceItems has run.
        currentFilter = "";

        // Stable ids require getNumericId to be unique per item. Duplicate ids confuse
        // RecyclerView animations and rebinding.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position)
    {
        T item = getItem(position);
        return (item == null)? -1 : item.getNumericId();
    }

    /**
     * Wendet den Textfilter auf die Artikelliste an.
     * <p>
     *     Gefiltert wird nur, wenn sich der Filter geändert hat. Die Filterung läuft
     *     asynchron.
     * </p>
     * @param filter Text nachdem wir filtern wollen.
     */
    public void applyFilter(String filter)
    {
        // The same text again is skipped, so repeated calls from a search field do not refilter.
        if (!(currentFilter.equals(filter)))
        {
            currentFilter = filter;
            itemFilter.filter(filter, filterListener);
        }
    }

    /**
     * Ersetzt alle Artikel in der Liste, und filtern diese gleichzeitig (asynchron).
     * @param filter Filtertext-Kriterium.
     * @param items Artikelliste.
     */
    public void replaceItems(String filter, ArrayList<T> items)
    {
        synchronized (items2)
        {
            items2.clear();
            items2.addAll(items);
        }

        // This always filters, even with an unchanged filter text, because the source items have
        // changed.
        currentFilter = filter;
        itemFilter.filter(currentFilter, filterListener);
    }

    /**
     * Übergibt die gefilterten Artikel an die Basisliste.
     */
    private void publishItems(ArrayList<T> items)
    {
        super.replaceItemList(items);
    }

    /**
     * Prüft, ob die ungefilterte Artikelliste leer ist.
     * @return true, wenn die Artikellste leer ist.
     */
    @Override
    public boolean isEmpty()
    {
        return items2.isEmpty();
    }

    /**
     * Filtert die Artikel, wenn man im Suchfeld danach sucht.
     */
    public class ItemFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            if (AppLog.isLoggingEnabled())
                AppLog.debug("ItemFilter", String.format("performFiltering(%s)", constraint));

            FilterResults filteredItems = new FilterResults();
            // A null constraint, an empty text and the literal "all" all return every item.
            String filter = (constraint != null) ? constraint.toString() : "";
            ArrayList<T> source;
            synchronized (items2)
            {
                source = new ArrayList<>(items2);
            }
            ArrayList<T> list = new ArrayList<>(source.size());

            if (filter.isEmpty() || filter.equals("all"))
                list.addAll(source);
            else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                list.addAll(source.stream()
                              .filter(item -> matchesFilter(filter, item))
                              .collect(Collectors.toList()));

            }
            else
            {
                for (T item : source)
                    if (((StringMatcher) item).matches(filter))
                        list.add(item);
            }

            filteredItems.values = list;
            filteredItems.count = list.size();

            return filteredItems;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            if(AppLog.isLoggingEnabled())
                AppLog.debug("ItemFilter", "publishResults()");

            // performFiltering always stores an ArrayList<T> here.
            ArrayList<T> filtered = (ArrayList<T>) results.values;
            // replaceItemList also resets the selection, so any marked item is cleared after every
            // filter run.
            publishItems(filtered);
        }

        /**
         * Prüft, ob ein Element zum Filter passt.
         * @param facet Filtertext
         * @param item Einzelnes Element
         * @return true, wenn das Element im Filter ist
         */
        private static boolean matchesFilter(String facet, Listable item)
        {
            return (((StringMatcher) item).matches(facet));
        }
    }

}
