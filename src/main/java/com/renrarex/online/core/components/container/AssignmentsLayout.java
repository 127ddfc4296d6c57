/*
 * Shows a titled list of assignment rows with an optional add button above it, built in code as
 * title, button and RecyclerView stacked inside this constraint-based container. The nested
 * AssignmentsAdapter turns each Assignment into a row with icon, head and content text, and
 * reports row clicks, long clicks and menu clicks back to this layout, which hands them on to the
 * click or delete listener set from outside. The add button's click is forwarded to the listener
 * given to setOnClickListener. applyAttributes uses the adapter made in initViews and the views
 * made in createViews, so both must have run before it.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.StyleableAttributeIds;
import app.contract2.BundleSource;
import app.log.AppLog;
import app.model2.TypeLabels;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import ui.adapter.BaseListAdapter;

/**
 * Layout component to show list of assignments.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class AssignmentsLayout extends ContainerLayout implements
        View.OnClickListener,
        BaseListAdapter.OnItemClickListener,
        BaseListAdapter.OnItemInteractionListener
{

	// data members
	private TextView titleView;
	private ButtonLayout button;
	private RecyclerView recyclerView;

	private AssignmentsAdapter adapter;
	private ItemTouchHelper touchHelper;

	private View.OnClickListener clickListener;
	private OnAssignmentClickListener assignmentClickListener;
	private OnAssignmentDeleteListener assignmentDeleteListener;

	public AssignmentsLayout(@NonNull Context context) {
		super(context);
	}

	public AssignmentsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public AssignmentsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		// The adapter is created here because applyAttributes and the public setters all use it;
		// rows start tinted with the secondary icon colour.
		adapter = new AssignmentsAdapter(GuiUtils.getColorStateList(getContext(), R.color.icon_secondary));
	}

	@Override
	protected void applyAttributes(AttributeSet attrs, int defStyle) {
		// Defaults used when no attribute set is given: no icon, hidden button, empty titles and
		// item heads shown.
		int iconRes = 0;
		boolean buttonVisible = false;
		boolean hideItemHead = false;
		String title = "";
		String buttonTitle = "";
		// Records whether any of the title, button-visible, button-title or icon attributes was
		// given; the hide-item-head attribute does not count, so setting only that still lets
		// design mode fill in placeholders.
		boolean hasValue = false;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.AssignmentsLayout, defStyle, 0);

			// Styleable indices as this code reads them: 4 is the title, 2 the button visibility,
			// 1 the button title, 0 the icon resource and 3 whether item heads are hidden.
			if (a.hasValue(4)) {
				hasValue = true;
				title = a.getString(4);
			}
			if (a.hasValue(2)) {
				hasValue = true;
				buttonVisible = a.getBoolean(2, false);
			}
			if (a.hasValue(1)) {
				hasValue = true;
				buttonTitle = a.getString(1);
			}
			if (a.hasValue(0)) {
				hasValue = true;
				iconRes = a.getResourceId(0, 0);
			}
			if (a.hasValue(3)) {
				hideItemHead = a.getBoolean(3, false);
			}
			a.recycle();
		}

		// set some sample data in design mode...
		if (isInEditMode()) {
			// Placeholders replace values only when none of the counted attributes was given,
			// while the sample rows below are loaded in design mode either way.
			if (!hasValue) {
				iconRes = R.drawable.ic_add_content;
				buttonVisible = true;
				title = "Title";
				buttonTitle = "Add Assignment";
			}
			ArrayList<Assignment> list = new ArrayList<>();
			list.add(new Assignment("123", "creditNote", R.drawable.ic_history_credited, "02.05.2022", "Gutschrift: GS22001"));
			list.add(new Assignment("124", "order", R.drawable.ic_menu_order, "01.05.2022", "Auftrag: AU22001"));
			list.add(new Assignment("124", "document", R.drawable.ic_menu_document, "01.05.2022", "Dokument: Rechnung_new.pdf"));
			adapter.replaceItemList(list);
		}

		// update components
		adapter.setHideItemHead(hideItemHead);
		// These steps run whether or not attributes were given, so the button always gets this
		// layout as its click listener and the RecyclerView always gets the adapter.
		setTextOrHide(titleView, title, true);
		setVisibility2(button, buttonVisible ? VISIBLE : GONE);
		button.setOnClickListener(this);
		button.setTitle(buttonTitle);
		button.setIconRes(iconRes);
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void createViews() {
		final int margin4 = dpToPixels(4);

		final int idTitle = ViewGroup.generateViewId();
		final int idButton = ViewGroup.generateViewId();
		final int idRecycler = ViewGroup.generateViewId();

		titleView = createOverlineText(idTitle);
		// Width 0 with start and end tied to the parent makes the title span the full width; the
		// button and the list use the same pattern.
		addView(titleView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		button = new ButtonLayout(getContext());
		button.setId(idButton);
		addView(button, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		recyclerView = new RecyclerView(getContext());
		recyclerView.setId(idRecycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		addView(recyclerView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		ConstraintSet constraints = new ConstraintSet();
		constraints.clone(this);
		// Vertical order is title, then the button with a 4 dp top margin, then the list, whose
		// bottom is tied to the parent bottom so the stack runs from top to bottom of the layout.
		constraints.connect(idTitle, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
		constraints.connect(idTitle, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
		constraints.connect(idTitle, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
		constraints.connect(idButton, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
		constraints.connect(idButton, ConstraintSet.TOP, idTitle, ConstraintSet.BOTTOM);
		constraints.connect(idButton, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
		constraints.connect(idRecycler, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
		constraints.connect(idRecycler, ConstraintSet.TOP, idButton, ConstraintSet.BOTTOM);
		constraints.connect(idRecycler, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
		constraints.connect(idRecycler, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
		constraints.setMargin(idButton, ConstraintSet.TOP, margin4);
		constraints.setGoneMargin(idTitle, ConstraintSet.BOTTOM, 0);
		constraints.applyTo(this);
	}

	@Override
	public boolean onItemLongClick(View view, int position, Object object) {
		// Returns the delete listener's canDelete answer so the adapter learns whether the row may
		// be deleted; with no delete listener, a non-Assignment item or an exception from the
		// listener the result is false.
		if (object instanceof Assignment && assignmentDeleteListener != null) {
			try {
				Assignment assignment = (Assignment) object;
				return assignmentDeleteListener.canDelete(this, assignment, assignment.getData());
			} catch(Exception e) {
				AppLog.errorWithThrowable("AssignmentsLayout", "canItemDelete()", e);
			}
		}
		return false;
	}

	@Override
	public void onItemClick(View view, int position, Object object) {
		// Forwards the click with this layout as the view, the Assignment and its data object; an
		// exception from the listener is logged and swallowed so a failing handler does not break
		// the list.
		if (object instanceof  Assignment && assignmentClickListener != null) {
			try {
				Assignment assignment = (Assignment)object;
				assignmentClickListener.onAssignmentClick(this, assignment, assignment.getData());
			} catch (Exception e) {
				AppLog.errorWithThrowable("AssignmentsLayout", "onItemClick()", e);
			}
		}
	}

	@Override
	public void onItemMenuClick(View view, int position, Object object) {
		if (object instanceof Assignment && assignmentDeleteListener != null) {
			try {
				Assignment assignment = (Assignment)object;
				// The row is removed and its removal notified before onDelete is called, so
				// getAssignmentIds and getAssignmentData called from inside onDelete already leave
				// it out. If the listener throws, the row stays removed and the error is only
				// logged.
				adapter.getItems().remove(position);
				adapter.notifyItemRemoved(position);
				assignmentDeleteListener.onDelete(this, assignment, assignment.getData());
			} catch (Exception e) {
				AppLog.errorWithThrowable("AssignmentsLayout", "onItemDelete()", e);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only a real change is propagated; when the state flips, the add button and the adapter's
		// rows follow it.
		if (isEnabled() != enabled) {
			super.setEnabled(enabled);
			button.setEnabled(enabled);
			adapter.setItemsEnabled(enabled);
		}
	}

	// The listener is stored instead of being registered on the layout itself, so tapping the
	// layout body does nothing; only the add button reaches it, through onClick.
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// set listener to get notified, if we are clicked to add something
		clickListener = listener;
	}

	@Override
	public void onClick(View view) {
		// user has clicked the button in the layout
		if (clickListener != null) {
			// The layout, not the inner button, is passed as the clicked view, so one listener can
			// tell several AssignmentsLayouts apart.
			clickListener.onClick(this);
		}
	}

	public void setAssignments(ArrayList<Assignment> list) {
		adapter.replaceItemList(list);
	}

	public void setAssignmentsIconTint(ColorStateList tint) {
		adapter.setIconTint(tint);
	}

	public void setAssignmentsHideItemHead(boolean hide) {
		adapter.setHideItemHead(hide);
	}

	// Collects each row's id in list order; the stream path on API 24 and above and the loop below
	// it give the same list, presized to the current item count. An empty adapter yields an empty
	// list.
	public ArrayList<String> getAssignmentIds() {
		ArrayList<String> result = new ArrayList<>(adapter.getItemCount());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			List<String> list = adapter.getItems().stream().map(Assignment::getId).collect(Collectors.toList());
			result.addAll(list);
		} else {
			for (Assignment assignment : adapter.getItems()) {
				result.add(assignment.getId());
			}
		}
		return result;
	}

	// Same walk as getAssignmentIds but over the data objects; rows built with the five-argument
	// constructor contribute null entries.
	public ArrayList<Object> getAssignmentData() {
		ArrayList<Object> result = new ArrayList<>(adapter.getItemCount());
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			List<Object> list = adapter.getItems().stream().map(Assignment::getData).collect(Collectors.toList());
			result.addAll(list);
		} else {
			for (Assignment assignment : adapter.getItems()) {
				result.add(assignment.getData());
			}
		}
		return result;
	}

	public void addAssignment(Assignment assignment) {
		// Appends at the end and notifies only that position: with three rows the count becomes 4,
		// so position 3 is reported as inserted.
		adapter.getItems().add(assignment);
		adapter.notifyItemInserted(adapter.getItemCount()-1);
	}

	public void setTitle(String titleText) {
		setTextOrHide(titleView, titleText, true);
	}

	public void setButtonTitle(String title) {
		button.setTitle(title);
	}

	public void setButtonIcon(int iconRes) {
		button.setIconRes(iconRes);
	}

	public void setButtonVisible(boolean visible) {
		setVisibility2(button, visible ? View.VISIBLE : View.GONE);
	}

	public void setOnAssignmentClickListener(OnAssignmentClickListener listener) {
		// The adapter gets this layout as its item click listener only while an outside listener
		// exists; passing null clears it too, so row clicks are no longer routed here.
		assignmentClickListener = listener;
		adapter.setOnItemClickListener(listener == null ? null : this);
	}

	public void setOnAssignmentDeleteListener(OnAssignmentDeleteListener listener, int options) {
		// options goes to the adapter unchanged, together with this layout as item listener, or
		// null when the delete listener is null.
		assignmentDeleteListener = listener;
		adapter.setItemListenerWithMode(listener == null ? null : this, options);
		if (listener != null) {
			// The touch helper is created on the first non-null listener and reused afterwards; it
			// is attached to the list while a listener is set and detached by attaching to null
			// when the listener is cleared. If no listener was ever set, no helper exists and
			// nothing is attached.
			if (touchHelper == null) {
				touchHelper = new ItemTouchHelper(new BaseListAdapter.SwipeToDeleteCallback(getContext()));
			}
		}
		if (touchHelper != null) {
			touchHelper.attachToRecyclerView(listener == null ? null : recyclerView);
		}
	}

	public interface OnAssignmentClickListener {
		void onAssignmentClick(View layoutView, Assignment item, Object data);
	}

	// canDelete answers long-click queries; onDelete is called after the row has already left the
	// list.
	public interface OnAssignmentDeleteListener {
		boolean canDelete(View layoutView, Assignment item, Object data);
		void onDelete(View layoutView, Assignment item, Object data);
	}

	// Immutable row model holding id, type, icon resource, head line, content text and an optional
	// caller-supplied data object that is handed back in click and delete callbacks.
	public static class Assignment implements BundleSource {

		// data members
		private final String id;
		private final String type;
		private final String head;
		private final String content;
		private final Object data;
		private final int iconRes;

		public Assignment(String id, String type, int iconRes, String head, String content) {
			// The five-argument form leaves data null.
			this(id, type, iconRes, head, content, null);
		}

		public Assignment(String id, String type, int iconRes, String head, String content, Object data) {
			this.id = id;
			this.type = type;
			this.iconRes = iconRes;
			this.head = head;
			this.content = content;
			this.data = data;
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getTypeKey() {
			// The key is derived from type through TypeLabels on every call; the row binder
			// compares it with "-empty-" and "error/404" to decide whether the row is clickable.
			return TypeLabels.getRoute(type);
		}

		public int getIconRes() {
			return iconRes;
		}

		public String getHead() {
			return head;
		}

		public String getContent() {
			return content;
		}

		public Object getData() {
			return data;
		}

		@Override
		public String toString() {
			return String.format("Assignment{id: %s, type: %s, head: %s, content: %s}", id, type, head, content);
		}

		@Nullable
		@Override
		public Bundle toBundle() {
			// Only id and type go into the bundle; head, content, icon and data are not carried.
			Bundle args = new Bundle();
			args.putString("id", id);
			args.putString("type", type);
			return args;
		}
	}

	// Keeps the current icon tint and head visibility for all rows; each setter stores the new
	// value and then calls refresh so rows pick it up.
	public static class AssignmentsAdapter extends BaseListAdapter<Assignment> {

		private ColorStateList iconTint;
		private boolean hideItemHead;

		public AssignmentsAdapter(ColorStateList iconTint) {
			super(null);
			this.iconTint = iconTint;
		}

		public void setIconTint(ColorStateList iconTint) {
			this.iconTint = iconTint;
			refresh();
		}

		public void setHideItemHead(boolean hide) {
			this.hideItemHead = hide;
			refresh();
		}

		@Override
		public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Inflates the row without attaching it to the parent, leaving the RecyclerView to add
			// it.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_assignments_layout_item, parent, false);
			return new AssignmentViewHolder(view);
		}

		public class AssignmentViewHolder extends ItemViewHolder {

			private final ImageView iconView;
			private final TextView headView;
			private final TextView textView;
			private final ImageView nextIconView;

			public AssignmentViewHolder(View itemView) {
				super(itemView);
				iconView = itemView.findViewById(R.id.iv_icon);
				headView = itemView.findViewById(R.id.tv_head);
				textView = itemView.findViewById(R.id.tv_text);
				nextIconView = itemView.findViewById(R.id.iv_next);
				// Tint and head visibility are read here, when a holder is created, and again in bind.
				iconView.setImageTintList(iconTint);
				headView.setVisibility(hideItemHead ? View.GONE : View.VISIBLE);
			}

			@Override
			public void bind(int position, Assignment item) {
				super.bind(position, item);
				// A row is clickable and shows the chevron only when a click listener is set and
				// its type key is neither "-empty-" nor "error/404".
				if (clickListener != null && (!"-empty-".equals(item.getTypeKey())) && (!"error/404".equals(item.getTypeKey()))) {
					itemView.setOnClickListener(this);
					nextIconView.setVisibility(View.VISIBLE);
				} else {
					// Clickable and focusable are reset explicitly because
					// setOnClickListener(null) does not undo clickability on a recycled view;
					// INVISIBLE keeps the chevron's space so the text width stays the same across
					// rows.
					itemView.setOnClickListener(null);
					itemView.setClickable(false);
					itemView.setFocusable(false);
					nextIconView.setVisibility(View.INVISIBLE);
				}
				iconView.setImageResource(item.getIconRes());
				iconView.setImageTintList(iconTint);
				headView.setVisibility(hideItemHead ? View.GONE : View.VISIBLE);
				headView.setText(item.getHead());
				textView.setText(item.getContent());
			}

		}

	}

}
