/*
 * Holds the content shown in a preview (type, title, body, address, flags, attachments and string
 * extras) plus an optional nested SendData that describes a message to send. Both classes travel
 * between Android components as Parcelables inside Bundles. Setters return this so calls can be
 * chained, and toBundle stores the object under a fixed key. In each class, writeToParcel and the
 * Parcel constructor must write and read the fields in the same order. SendData also builds the
 * JSON body used when sending, and it keeps its recipient list free of duplicates.
 */
package com.renrarex.online.core.preview;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.contract2.BundleSource;
import app.util.HtmlText;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewData implements BundleSource, Parcelable
{
	/**
	 * Android rebuilds instances through CREATOR, which delegates to the protected Parcel
	 * constructor, so that constructor and writeToParcel together define the parcel layout.
	 */
	public static final Creator<PreviewData> CREATOR = new Creator<>() {
		@Override
		public PreviewData createFromParcel(Parcel in)
		{
			return new PreviewData(in);
		}

		@Override
		public PreviewData[] newArray(int size)
		{
			return new PreviewData[size];
		}
	};

	protected int type = 0;

	/**
	 * Bit set tested by hasFlag; it starts at value 5, meaning the bits worth 1 and 4 are set,
	 * until setFlags replaces it.
	 */
	protected int flags = 5;

	/**
	 * reference is the only string field that starts as null rather than empty, so readers must
	 * handle null here.
	 */
	protected String reference = null;

	protected String title = "";

	protected String body = "";

	protected String address = "";

	protected boolean enabled = false;

	protected SendData sendData = null;

	/**
	 * Assigned in both constructors: the default one creates an empty list, and the Parcel one
	 * takes the list read from the parcel.
	 */
	protected final ArrayList<String> attachments;

	/**
	 * Created at declaration so it already exists when the Parcel constructor copies bundle
	 * entries into it.
	 */
	protected final HashMap<String, String> extras = new HashMap<>();

	public PreviewData()
	{
		attachments = new ArrayList<>();
	}

	//region sending data...

	public static class SendData implements BundleSource, Parcelable
	{
		public static final Creator<SendData> CREATOR = new Creator<>() {
			@Override
			public SendData createFromParcel(Parcel in)
			{
				return new SendData(in);
			}

			@Override
			public SendData[] newArray(int size)
			{
				return new SendData[size];
			}
		};

		/**
		 * Every field starts non-null, but the Parcel constructor stores whatever readString
		 * returns, so a null written on one side comes back as null.
		 */
		private String sender = "";
		private String contact = "";
		private String cc = "";
		private String category = "";
		private String attachmentName = "";
		private String template = "";
		private String subject = "";
		private String text = "";
		private boolean sendCopy = false;
		private final ArrayList<String> recipients;

		public SendData()
		{
			recipients = new ArrayList<>();
		}

		/**
		 * Only six keys go into the JSON, and sender, contact, cc, category and template are left
		 * out; attachments is always an empty array and text passes through HtmlText.textToHtml,
		 * so recipients [a, b] becomes a two-element JSON array.
		 */
		@NonNull
		public JSONObject toJson() throws JSONException
		{
			JSONObject jo = new JSONObject();

			//region send parameters...
			jo.put("attachmentName", attachmentName);
			jo.put("attachments", new JSONArray());
			jo.put("recipients", new JSONArray(recipients));
			jo.put("sendCopy", sendCopy);
			jo.put("subject", subject);
			jo.put("text", HtmlText.textToHtml(text));
			//endregion

			return jo;
		}

		//region recipients
		public void addRecipient(final String recipient)
		{
			// Keeps recipients unique by equals, so adding the same address twice leaves one
			// entry, and a single removeRecipient call then clears it.
			if (!recipients.contains(recipient)) {
				recipients.add(recipient);
			}
		}

		public void removeRecipient(final String recipient)
		{
			recipients.remove(recipient);
		}
		//endregion

		//region resources...
		@Override
		public Bundle toBundle()
		{
			final Bundle b = new Bundle();
			// The object stores itself under "sendData", which is the key that fromBundle and
			// hasSendData read back.
			b.putParcelable("sendData", this);
			return b;
		}
		//endregion

		//region parcelable...
		@Override
		public int describeContents()
		{
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags)
		{
			// The order must match the Parcel constructor field for field, so a new field has to
			// go in at the same position in both.
			dest.writeString(sender);
			dest.writeString(contact);
			dest.writeString(cc);
			dest.writeString(category);
			dest.writeString(attachmentName);
			dest.writeString(template);
			dest.writeString(subject);
			dest.writeString(text);
			// The boolean is written as a byte 1 or 0, and the reader treats only 1 as true.
			dest.writeByte(sendCopy ? (byte) 1 : 0);
			dest.writeStringList(this.recipients);
		}

		protected SendData(Parcel in)
		{
			sender = in.readString();
			contact = in.readString();
			cc = in.readString();
			category = in.readString();
			attachmentName = in.readString();
			template = in.readString();
			subject = in.readString();
			text = in.readString();
			sendCopy = in.readByte() == 1;
			recipients = in.createStringArrayList();
		}
		//endregion

		public static SendData fromBundle(final Bundle b)
		{
			// Expects a non-null bundle made by toBundle; getParcelable gives null when the key is
			// absent, which is why callers check hasSendData first.
			return b.getParcelable("sendData");
		}

		public static boolean hasSendData(final Bundle b)
		{
			// Unlike fromBundle, this check accepts null, so it can guard a bundle that may be
			// missing.
			return b != null && b.containsKey("sendData");
		}

		//region setter...

		public void setSendCopy(final boolean sendCopy)
		{
			this.sendCopy = sendCopy;
		}

		@NonNull
		public SendData setText(String text)
		{
			this.text = text;
			return this;
		}

		@NonNull
		public SendData setCategory(String category)
		{
			this.category = category;
			return this;
		}

		@NonNull
		public SendData setContact(String contact)
		{
			this.contact = contact;
			return this;
		}

		@NonNull
		public SendData setSubject(String subject)
		{
			this.subject = subject;
			return this;
		}

		@NonNull
		public SendData setCc(String cc)
		{
			this.cc = cc;
			return this;
		}

		@NonNull
		public SendData setTemplate(String template)
		{
			this.template = template;
			return this;
		}

		@NonNull
		public SendData setSender(String sender)
		{
			this.sender = sender;
			return this;
		}

		@NonNull
		public SendData setAttachmentName(String attachmentName)
		{
			this.attachmentName = attachmentName;
			return this;
		}
		//endregion

		//region getter...
		public boolean isSendCopy()
		{
			return sendCopy;
		}

		public String getText()
		{
			return text;
		}

		public String getCategory()
		{
			return category;
		}

		public String getContact()
		{
			return contact;
		}

		/**
		 * Returns the live list, so changes made by the caller bypass the duplicate check in
		 * addRecipient.
		 */
		public ArrayList<String> getRecipients()
		{
			return recipients;
		}

		public String getSubject()
		{
			return subject;
		}

		public String getCc()
		{
			return cc;
		}

		public String getTemplate()
		{
			return template;
		}

		public String getSender()
		{
			return sender;
		}
		//endregion
	}
	//endregion

	//region setter...

	@NonNull
	public PreviewData addAttachment(String path)
	{
		// Unlike SendData.addRecipient, this does no duplicate check, so the same path can appear
		// more than once.
		attachments.add(path);
		return this;
	}

	@NonNull
	public PreviewData setSendData(SendData sendData)
	{
		this.sendData = sendData;
		return this;
	}

	@NonNull
	public PreviewData setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		return this;
	}

	@NonNull
	public PreviewData setFlags(int flags)
	{
		this.flags = flags;
		return this;
	}

	@NonNull
	public PreviewData setAddress(String address)
	{
		this.address = address;
		return this;
	}

	@NonNull
	public PreviewData setReference(String reference)
	{
		this.reference = reference;
		return this;
	}

	@NonNull
	public PreviewData setTypeAndContent(int type, String title, String content)
	{
		this.type = type;
		this.title = title;
		this.body = content;
		return this;
	}

	@NonNull
	public PreviewData setTypeAndTitle(int type, String title)
	{
		// Passing an empty content clears any body set earlier.
		return setTypeAndContent(type, title, "");
	}

	@NonNull
	public PreviewData putExtra(String key, String data)
	{
		extras.put(key, data);
		return this;
	}
	//endregion

	//region getter...

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean hasFlag(final int flag)
	{
		// True only when every bit of flag is already set in flags: with flags 5, hasFlag(4)
		// computes 5|4 == 5 and is true, hasFlag(2) computes 7 and is false, and hasFlag(0) is
		// always true.
		return (flags | flag) == flags;
	}

	public String getAddress()
	{
		return address;
	}

	public String getBody()
	{
		return body;
	}

	/**
	 * Returns the live map, and entries added through it are parcelled just like those from
	 * putExtra.
	 */
	public HashMap<String, String> getExtras()
	{
		return extras;
	}

	public SendData getSendData()
	{
		return sendData;
	}

	public String getTitle()
	{
		return title;
	}

	public ArrayList<String> getAttachments()
	{
		return attachments;
	}

	public String getReference()
	{
		return reference;
	}

	public int getType()
	{
		return type;
	}
	//endregion

	//region resources

	@Override
	public Bundle toBundle()
	{
		final Bundle b = new Bundle();
		b.putParcelable("previewData", this);
		return b;
	}
	//endregion

	//region parcelable...

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeInt(this.flags);
		dest.writeString(reference);
		dest.writeString(title);
		dest.writeString(body);
		dest.writeString(address);
		dest.writeByte(enabled ? (byte) 1 : 0);
		// When sendData is unset, a null marker is written, so readParcelable in the constructor
		// returns null again.
		dest.writeParcelable(sendData, flags);
		dest.writeStringList(attachments);
		// The extras map is copied into a Bundle so it is written as one unit, which the
		// constructor reads back with readBundle.
		final Bundle b = new Bundle();
		for (final String key : extras.keySet()) {
			b.putString(key, extras.get(key));
		}
		dest.writeBundle(b);
	}

	protected PreviewData(Parcel in)
	{
		type = in.readInt();
		flags = in.readInt();
		reference = in.readString();
		title = in.readString();
		body = in.readString();
		address = in.readString();
		enabled = in.readByte() == 1;
		// The class loader lets the parcel find SendData while unmarshalling the nested object.
		sendData = in.readParcelable(SendData.class.getClassLoader());
		attachments = in.createStringArrayList();
		// Each string entry is copied back into extras; the key order can change, since HashMap
		// keeps none.
		final Bundle b = in.readBundle();
		for (final String key : b.keySet()) {
			extras.put(key, b.getString(key));
		}
	}

	//endregion
}
