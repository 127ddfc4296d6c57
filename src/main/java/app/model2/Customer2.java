/*
 * Holds the basic data of a customer, read through a JsonWrapper, and makes it Parcelable. The
 * fields are protected so subclasses can reuse them. toString reports the kind through the
 * overridable getKindName. writeToParcel and the Parcel constructor must keep the same field
 * order, with the cash-customer flag last as one byte.
 */
package app.model2;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.contract2.Identifiable;
import app.util.JsonWrapper;

public class Customer2 implements Parcelable, Identifiable {

    protected String id;
    protected String number;
    protected String kind;
    protected String name;
    protected String firstName;
    protected String lastName;
    protected String email;
    protected final boolean cashCustomer;

    public Customer2(JsonWrapper json) {
        this.id = json.getString("id");
        this.number = json.getString("number");
        this.kind = json.getString("kind");
        this.name = json.getString("name");
        this.firstName = json.getString("firstName");
        this.lastName = json.getString("lastName");
        this.email = json.getString("email");
        // The second argument to optBoolean, whether the name equals "Laufkundschaft", is the
        // fallback value for isCashCustomer.
        this.cashCustomer = json.optBoolean("isCashCustomer", "Laufkundschaft".equals(name));
    }

    @Override
    public String toString() {
        return String.format("Customer.%s{id=%s, number=%s, kind=%s, name=%s, email: %s}", getKindName(), id, number, kind, name, email);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(number);
        dest.writeString(kind);
        dest.writeString(name);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeByte((byte) (cashCustomer ? 1 : 0));
    }

    public static final Creator<Customer2> CREATOR = new Creator<Customer2>() {
        @Override
        public Customer2 createFromParcel(Parcel in) {
            return new Customer2(in);
        }

        @Override
        public Customer2[] newArray(int size) {
            return new Customer2[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes. cashCustomer is final, so it must be assigned here
     * exactly once.
     */
    protected Customer2(Parcel in) {
        id = in.readString();
        number = in.readString();
        kind = in.readString();
        name = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        cashCustomer = in.readByte() != 0;
    }

    /**
     * Kind name for this class; toString places it after "Customer.", giving for example
     * "Customer.BaseItem{...}".
     */
    protected String getKindName() {
        return "BaseItem";
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * Localizes the raw kind string through KindLabels, using the given context.
     */
    public String getKindLabel(Context context) {
        return KindLabels.localizeKind(context, kind);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public boolean isCashCustomer() {
        return cashCustomer;
    }
}
