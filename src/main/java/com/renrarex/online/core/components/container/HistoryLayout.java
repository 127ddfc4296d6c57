/*
 * Shows a titled vertical timeline of history entries: a title text above a RecyclerView whose
 * rows are bound by the nested HistoryAdapter from HistoryItem values. The base constructor calls
 * initViews, createViews and applyAttributes in that order, so the adapter exists before
 * applyAttributes attaches it to the RecyclerView built in createViews. Callers later swap the
 * whole list with setHistory and change the title with setTitle, which, unlike the attribute path,
 * hides the title when it is null or empty.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.StyleableAttributeIds;
import app.util.DateTimeUtils;
import ui.adapter.BaseListAdapter;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

public class HistoryLayout extends ContainerLayout
{
	/**
	 * These fields are assigned while the base constructor runs; giving them an initializer would
	 * make Java run it after that constructor and overwrite the views and adapter already created.
	 */
	private RecyclerView 	recyclerView;
	private TextView		titleView;

	private HistoryAdapter	adapter;

	public HistoryLayout(Context context)
	{
		super(context);
	}

	public HistoryLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HistoryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews()
	{
		// Created with a null click listener; it has to exist here because applyAttributes
		// attaches it, and initViews runs before the other two steps.
		adapter = new HistoryAdapter(null);
	}

	/**
	 * Immutable entry whose date is epoch milliseconds; a row shows it as a date only, while
	 * toString formats date and time.
	 */
	public
	static class HistoryItem
	{
		private final	long	date;
		private final	int		iconResId;
		private final	String	activity;

		public HistoryItem(long dateTimeMillis, int iconResId, String activity)
		{
			this.date = dateTimeMillis;
			this.iconResId = iconResId;
			this.activity = activity;
		}

		@Override
		public String	toString()
		{
			return String.format("History{date: %s, activity: %s}", DateTimeUtils.formatDateTime(date), activity);
		}

		public String getActivity()
		{
			return activity;
		}

		public long getDate()
		{
			return date;
		}

		public int getIconResId()
		{
			return	iconResId;
		}
	}

	public
	static class HistoryAdapter extends BaseListAdapter<HistoryItem>
	{
		public class HistoryViewHolder extends ItemViewHolder
		{
			private	final	TextView	stateView, dateView;
			private	final	ImageView	iconView;

			private	final	View		connectTopView, connectBottomView, iconBackgroundView;

			public HistoryViewHolder(View itemView)
			{
				super(itemView);
				connectTopView = itemView.findViewById(R.id.view_connect_top);
				connectBottomView = itemView.findViewById(R.id.view_connect_bottom);
				iconBackgroundView = itemView.findViewById(R.id.view_icon_background);
				iconView = itemView.findViewById(R.id.iv_icon);
				stateView = itemView.findViewById(R.id.tv_state);
				dateView = itemView.findViewById(R.id.tv_date);
			}

			@Override
			public void bind(int position, HistoryItem item)
			{
				super.bind(position, item);
				// Rows form a connected chain: the line above the icon is hidden on the first row
				// and the line below on the last. With three items, row 0 hides its top line, row
				// 2 hides its bottom line and row 1 shows both; a single item hides both.
				// INVISIBLE keeps the space, so the icons stay aligned.
				connectTopView.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
				connectBottomView.setVisibility(position == getItemCount()-1 ? View.INVISIBLE : View.VISIBLE);
				iconView.setImageResource(item.getIconResId());

				// Only the first row is drawn at full opacity; every later row dims its icon and
				// icon background to half.
				iconBackgroundView.setAlpha(position == 0 ? 1.0f : 0.5f);
				iconView.setAlpha(position == 0 ? 1.0f : 0.5f);

				stateView.setText(item.getActivity());
				dateView.setText(DateTimeUtils.formatDate(item.getDate()));
			}
		}

		public HistoryAdapter(OnItemClickListener onItemClickListener)
		{
			super(onItemClickListener);
		}

		@NonNull
		@Override
		public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			View itemView = LayoutInflater
												.from(parent.getContext())
												.inflate(R.layout.container_history_layout_item, parent, false);
			return new HistoryViewHolder(itemView);
		}
	}

	@Override
	protected void createViews()
	{
		final	int historyLayout = ConstraintSet.PARENT_ID;

		final int titleViewId = ViewGroup.generateViewId();
		final int recyclerViewId = ViewGroup.generateViewId();

		titleView = createOverlineText(titleViewId);
		// Width 0 means match constraints, so both children stretch between the start and end
		// anchors set below, and the RecyclerView fills from the title's bottom to the layout's
		// bottom.
		addView(titleView,  0, ViewGroup.LayoutParams.WRAP_CONTENT);

		recyclerView = new RecyclerView(getContext());
		recyclerView.setId(recyclerViewId);

		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		addView(recyclerView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		ConstraintSet constraints = new ConstraintSet();
		constraints.clone(this);

		constraints.connect(titleViewId,	ConstraintSet.START,	historyLayout, ConstraintSet.START);
		constraints.connect(titleViewId,	ConstraintSet.TOP,		historyLayout, ConstraintSet.TOP);
		constraints.connect(titleViewId,	ConstraintSet.END,		historyLayout, ConstraintSet.END);


		constraints.connect(recyclerViewId,	ConstraintSet.START,	historyLayout, ConstraintSet.START);
		constraints.connect(recyclerViewId,	ConstraintSet.TOP,		titleViewId, ConstraintSet.BOTTOM);
		constraints.connect(recyclerViewId,	ConstraintSet.END,		historyLayout, ConstraintSet.END);
		constraints.connect(recyclerViewId,	ConstraintSet.BOTTOM,	historyLayout, ConstraintSet.BOTTOM);

		constraints.applyTo(this);
	}

	/**
	 * Applies attributes to view.
	 *
	 * @param attrs        attributes
	 * @param defStyleAttr def style attr
	 */
	@Override
	protected void applyAttributes(@Nullable AttributeSet attrs, int defStyleAttr)
	{
		boolean			hasValue = false;
		String			title = "";

		if( attrs != null)
		{
			final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.HistoryLayout, defStyleAttr, 0);

			if (a.hasValue(0)) {
				hasValue = true;
				title = a.getString(0);
			}

			a.recycle();
		}

		if( isInEditMode() )
		{
			if( !hasValue )
			{
				title = "Title";
			}
			// In the layout editor two sample rows are shown, one dated now and one 24 hours
			// earlier (1000*60*60*24 = 86,400,000 ms).
			ArrayList<HistoryItem> items = new ArrayList<>();
			items.add(new HistoryItem(System.currentTimeMillis(),                 R.drawable.ic_history_locked,	"Gesendet"));
			items.add(new HistoryItem(System.currentTimeMillis() - 1000*60*60*24, R.drawable.ic_history_draft,		"Begonnen"));
			adapter.replaceItemList(items);
		}

		// Set directly rather than through setTextOrHide, so an empty title from attributes leaves
		// the view visible but blank.
		titleView.setText(title);
		recyclerView.setAdapter(adapter);
	}

	public void	setHistory(ArrayList<HistoryItem> items)
	{
		adapter.replaceItemList(items);
	}

	public void setTitle(String title)
	{
		setTextOrHide(titleView, title, true);
	}
}
