/*
 * Server base for the marker interface, and converter from a binder to a MarkerDelegate.
 */
package maps.model.remote;

import android.os.IBinder;
import android.os.IInterface;

public abstract class MarkerDelegateStub extends RemoteStub implements MarkerDelegate
{
    public static MarkerDelegate asInterface(IBinder binder)
    {
        if (binder == null)
        {
            return null;
        }
        else
        {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
            // A same-process binder returns the local object directly, any other binder gets a
            // MarkerDelegateProxy, and null input returns null.
            return localInterface instanceof MarkerDelegate ? (MarkerDelegate)localInterface : new MarkerDelegateProxy(binder);
        }
    }

    protected MarkerDelegateStub()
    {
        super("com.google.android.gms.maps.model.internal.IMarkerDelegate");
    }
}
