/*
 * Client-side binder helpers. newRequestParcel starts a request with the interface token, then
 * transactForReply or transactVoid sends it and checks the reply for a remote exception.
 */
package maps.model.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteProxyBase implements IInterface
{
    private final IBinder binder;
    private final String descriptor;

    /**
     * The caller owns the returned reply and must recycle it; the request parcel is recycled here
     * in every case.
     */
    protected final Parcel transactForReply(int code, Parcel data) throws RemoteException
    {
        Parcel reply = Parcel.obtain();

        try
        {
            this.binder.transact(code, data, reply, 0);
            // Rethrows any exception that the remote side wrote into the reply.
            reply.readException();
        }
        catch (RuntimeException e)
        {
            // The reply is recycled before rethrowing, so it is not leaked when the call fails.
            reply.recycle();
            throw e;
        }
        finally
        {
            data.recycle();
        }

        return reply;
    }

    protected final Parcel newRequestParcel()
    {
        Parcel data = Parcel.obtain();
        // The receiving stub checks this token with enforceInterface.
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final void transactVoid(int code, Parcel data) throws RemoteException
    {
        Parcel reply = Parcel.obtain();

        try
        {
            this.binder.transact(code, data, reply, 0);
            reply.readException();
        }
        finally
        {
            data.recycle();
            reply.recycle();
        }
    }

    protected RemoteProxyBase(IBinder binder, String descriptor)
    {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder()
    {
        return this.binder;
    }
}
