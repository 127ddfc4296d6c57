/*
 * Server-side base binder. It registers itself under a descriptor so local lookups find it, checks
 * each incoming call, and hands the call to dispatchRequest.
 */
package maps.model.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface
{
    protected RemoteStub(String descriptor)
    {
        this.attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        // codes above the user range are system transactions
        if (code > 16777215)
        {
            // System codes that the Binder base handles end here; any others fall through to
            // dispatchRequest.
            if (super.onTransact(code, data, reply, flags))
            {
                return true;
            }
        }
        else
        {
            // Rejects a user-range call whose token is not this interface's descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        return this.dispatchRequest(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder()
    {
        return this;
    }

    protected boolean dispatchRequest(int code, Parcel data, Parcel reply, int flags) throws RemoteException
    {
        throw null;
    }
}
