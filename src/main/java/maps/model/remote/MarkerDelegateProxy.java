/*
 * Client side of the marker interface: each call sends a request carrying the interface token
 * under a transaction code, then reads the reply.
 */
package maps.model.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MarkerDelegateProxy extends RemoteProxyBase implements MarkerDelegate
{
    @Override
    public final boolean isEqualTo(MarkerDelegate other) throws RemoteException
    {
        Parcel data = this.newRequestParcel();
        ParcelHelper.writeStrongInterface(data, other);
        // Codes 16 and 17 must match what the remote side dispatches. transactForReply recycles
        // the request parcel, and this method recycles the reply.
        Parcel reply = this.transactForReply(16, data);
        boolean result = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return result;
    }

    @Override
    public final int getIndex() throws RemoteException
    {
        Parcel reply = this.transactForReply(17, this.newRequestParcel());
        int result = reply.readInt();
        reply.recycle();
        return result;
    }

    MarkerDelegateProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
