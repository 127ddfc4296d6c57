/*
 * Marker operations that can be called across a binder; each may fail with RemoteException.
 */
package maps.model.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface MarkerDelegate extends IInterface
{
    boolean isEqualTo(MarkerDelegate other) throws RemoteException;
    int getIndex() throws RemoteException;
}
