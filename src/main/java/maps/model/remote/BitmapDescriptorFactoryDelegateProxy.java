/*
 * Client side of the bitmap descriptor factory binder interface; it adds no calls beyond the base
 * transaction helpers.
 */
package maps.model.remote;

import android.os.IBinder;

public final class BitmapDescriptorFactoryDelegateProxy extends RemoteProxyBase implements BitmapDescriptorFactoryDelegate
{
    BitmapDescriptorFactoryDelegateProxy(IBinder binder)
    {
        super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
    }
}
