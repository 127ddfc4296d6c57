/*
 * Shows settings categories as a RecyclerView list of single text rows, one per SettingsCategory,
 * with each row's label derived from the category's key. Row ids are the categories' numeric ids,
 * which RecyclerView expects to be distinct because stable ids are turned on.
 */
package settings4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;

import ui.adapter.BaseListAdapter;

public class CategoryAdapter extends BaseListAdapter<SettingsCategory> {

	public CategoryAdapter( OnItemClickListener listener ) {
		super( listener );
		setHasStableIds( true );
	}

	@Override public ItemViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		View view = LayoutInflater.from( parent.getContext() )
				.inflate( R.layout.item_text, parent, false );
		return new ItemHolder( view );
	}

	@Override public long getItemId( int position ) {
		return items.get( position ).getNumericId();
	}

	public class ItemHolder extends ItemViewHolder {

		private final TextView text;

		public ItemHolder( View view ) {
			super( view );

			// The holder is the click listener for the whole row, so a tap anywhere on it is
			// routed through the holder.
			view.setOnClickListener( this );

			text = view.findViewById( R.id.tv_text );
		}

		@Override
		public void bind( int position, SettingsCategory item ) {
			super.bind( position, item );
			text.setText( item.getLabel( getContext() ) );
		}
	}
}
