package maps.model.remote;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Reads and writes the values the delegate proxies put into a binder Parcel.
 */
final class ParcelHelper
{
    private ParcelHelper()
    {
    }

    /**
     * Writes the interface's binder, or a null binder for a null interface.
     */
    static void writeStrongInterface(Parcel parcel, IInterface value)
    {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    /**
     * A boolean travels as an int; any value other than 0 is true.
     */
    static boolean readBoolean(Parcel parcel)
    {
        return parcel.readInt() != 0;
    }
}
