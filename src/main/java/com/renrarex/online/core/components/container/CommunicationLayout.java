/*
 * Lists contact channels such as phone numbers, e-mail addresses and websites, and on tap opens a
 * bottom sheet with one entry per channel. Picking an entry dials, starts an e-mail or opens a
 * browser according to its type. setCommunications fills the list and makes the layout clickable
 * only when it holds entries, and the selected state is set while the sheet is open.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.dialog.ActionBottomSheet;
import app.util.AppIntents;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class CommunicationLayout extends IconLayout implements
        View.OnClickListener,
        ActionBottomSheet.ResultListener
{

	public enum CommunicationType {
		none,
		phone,
		mobile,
		email,
		website;

		public static int getIconRes(CommunicationType type) {
			// Maps each type to its icon; none, and a null type, fall through to the unknown icon.
			return (type == phone) ? R.drawable.ic_phone :
					(type == mobile) ? R.drawable.ic_smartphone :
							(type == email) ? R.drawable.ic_email :
									(type == website) ? R.drawable.ic_website : R.drawable.ic_snackbar_unknown;
		}

	}

	public static class Communication {

		// data members
		private CommunicationType type;
		private String text;
		private String value;

		public int getTypeIconRes() {
			return CommunicationType.getIconRes(type);
		}

		public String getText() {
			return text;
		}

		public CommunicationType getType() {
			return type;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return String.format("Communication{type: %s, value: %s, text: %s}", type, value, text);
		}

	}

	// data members
	private ArrayList<Communication> communications;

	public CommunicationLayout(@NonNull Context context) {
		super(context);
	}

	public CommunicationLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public CommunicationLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		super.initViews();
		communications = new ArrayList<>();
	}

	@Override
	protected void applyAttributes(AttributeSet attrs, int defStyle) {
		super.applyAttributes(attrs, defStyle);
		// Clears the description after the base class has applied its attributes, so a description
		// given in XML is not shown.
		setDescription(null);
	}

	@Override
	protected int getTitleStyle() {
		return R.style.text_caption;
	}

	@Override
	protected void applyDefaultStyle() {
		setBackgroundResource(R.drawable.component_input_layout_frame_clickable);
	}

	@Override
	public void onDialogResult(int requestId, int result, Object object, Object context) {
		// Selection is cleared on every result before anything else, ending the highlight that
		// onClick set when opening the sheet.
		setSelected(false);
		// Only result code 2 with an ActionItem acts; its tag must be a Communication, mobile and
		// phone both dial, and the none type does nothing.
		if (result == 2 && object instanceof ActionBottomSheet.ActionItem) {
			Object data = ((ActionBottomSheet.ActionItem) object).getTag();
			if (data instanceof Communication) {
				Communication communication = (Communication)data;
				if (communication.getType() == CommunicationType.mobile || communication.getType() == CommunicationType.phone) {
					AppIntents.dial(getContext(), communication.getValue());
				} else if (communication.getType() == CommunicationType.email) {
					AppIntents.sendEmail(getContext(), communication.getValue());
				} else if (communication.getType() == CommunicationType.website) {
					AppIntents.openBrowser(getContext(), communication.getValue());
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		// With an empty list no sheet opens; otherwise each entry is built from the Communication
		// itself, its type icon, its text and its value.
		if (communications.size() > 0) {
			setSelected(true);
			ArrayList<ActionBottomSheet.ActionItem> items = new ArrayList<>(communications.size());
			for (Communication communication : communications) {
				items.add(ActionBottomSheet.ActionItem.createActionWithSubText(communication, communication.getTypeIconRes(), communication.getText(), communication.getValue()));
			}
			new ActionBottomSheet.Builder()
					.setShowIcons(true)
					.setItems(items)
					.setResultListener(this)
					.show(getContext(), 0);
		}
	}

	public void setCommunications(ArrayList<Communication> list) {
		// Entries are copied into the layout's own list, so later changes to the caller's list do
		// not affect it; the list must not be null. An empty list removes the click listener so
		// taps do nothing.
		this.communications.clear();
		this.communications.addAll(list);
		setOnClickListener(list.isEmpty() ? null : this);
	}

}
