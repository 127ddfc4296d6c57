/*
 * Server base for the bitmap descriptor factory binder interface, and converter from a binder to
 * that interface by its descriptor string.
 */
package maps.model.remote;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BitmapDescriptorFactoryDelegateStub extends RemoteStub implements BitmapDescriptorFactoryDelegate
{
    public static BitmapDescriptorFactoryDelegate asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        else
        {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            // A binder in the same process returns the local object, so no parceling is needed. A
            // remote binder is wrapped in a proxy that parcels each call, and a null binder yields
            // null.
            return localInterface instanceof BitmapDescriptorFactoryDelegate ? (BitmapDescriptorFactoryDelegate)localInterface : new BitmapDescriptorFactoryDelegateProxy(binder);
        }
    }

    protected BitmapDescriptorFactoryDelegateStub()
    {
        super("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
