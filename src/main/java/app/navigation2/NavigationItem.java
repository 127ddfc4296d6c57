/*
 * A menu entry that adds a key, a label and bit flags to the deep link, icon and title kept by its
 * base class, and it can be passed between Android components as a Parcelable. The flag bits 1, 2,
 * 4, 8 and 16 answer enabled, locked, tagged, dashboard and starred. writeToParcel and the Parcel
 * constructor must keep the same order: key, deepLink, label, flags, icon, titleRes.
 */
package app.navigation2;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.renrarex.online.core.App;

/**
 * Navigeringsitem i menyn
 */
public class NavigationItem extends NavigationItemBase implements Parcelable {

	/**
	 * A title-only item has empty strings and zero flags and icon, so every flag check returns
	 * false.
	 */
	public NavigationItem(int title) {
		this("", "", "", 0, 0, title);
	}

	@NonNull
	@Override
	public String toString() {
		// Renders the flags as five characters in the order D, E, L, S, T. For example, flags 3
		// give "-EL--", and D also appears when the deep link equals "dashboard". Resolving the
		// title needs the app context.
		return String.format("NavigationItem{flags: %s%s%s%s%s, deepLink: '%s', icon: %b, title: '%s'}",
				isDashboard() || "dashboard".equals(deepLink) ? "D" : "-",
				isEnabled() ? "E" : "-",
				isLocked() ? "L" : "-",
				isStarred() ? "S" : "-",
				isTagged() ? "T" : "-",
				deepLink, icon != 0, App.getAppContext().getString(titleRes));
	}

	protected final String key;
	protected final String label;
	protected final int flags;

	public NavigationItem(String key, String deepLink, String label, int flags, int icon, int titleRes) {
		super(deepLink, icon, titleRes);
		this.key = key;
		this.label = label;
		this.flags = flags;
	}

	protected NavigationItem(Parcel parcel) {
		this(parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readInt(),
				parcel.readInt(),
				parcel.readInt());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(key);
		parcel.writeString(deepLink);
		parcel.writeString(label);
		// this.flags is needed because the parameter named flags hides the field.
		parcel.writeInt(this.flags);
		parcel.writeInt(icon);
		parcel.writeInt(titleRes);
	}

	public static final Parcelable.Creator<NavigationItem> CREATOR = new Parcelable.Creator<NavigationItem>() {

		@Override
		public NavigationItem createFromParcel(Parcel in) {
			return new NavigationItem(in);
		}

		@Override
		public NavigationItem[] newArray(int size) {
			return new NavigationItem[size];
		}
	};

	protected boolean hasFlag(int flag) {
		// Every bit of flag must be set. For example, flags 9 contain 8 and 1, so isDashboard and
		// isEnabled are true and isLocked is false.
		return (flags & flag) == flag;
	}

	/// Är denna menypost aktiverad?
	public boolean isEnabled() {
		return hasFlag(1);
	}

	/// Är denna menypost stjärnmärkt?
	public boolean isStarred() {
		return hasFlag(16);
	}

	/// Denna menypost är låst?
	public boolean isLocked() {
		return hasFlag(2);
	}

	/// Denna menypost är taggad?
	public boolean isTagged() {
		return hasFlag(4);
	}

	/// Är denna menypost dashboard?
	public boolean isDashboard() {
		return hasFlag(8);
	}


	/// Saknar denna menypost deeplink?
	public boolean hasNoDeepLink() {
		return deepLink.isEmpty();
	}

	/// Matchar denna menypost given deeplink?
	public boolean matchesDeepLink(String aText) {
		// An empty deep link never matches, not even against an empty string.
		return !deepLink.isEmpty() && deepLink.equals(aText);
	}

	/**
	 * Getter for internal key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Getter for navigation label
	 */
	public String getLabel() {
		return label;
	}
}
