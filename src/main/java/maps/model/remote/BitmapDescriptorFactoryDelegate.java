package maps.model.remote;

import android.os.IInterface;

/**
 * Binder interface for the map's bitmap descriptor factory; its proxy sends no calls yet.
 */
public interface BitmapDescriptorFactoryDelegate extends IInterface
{
}
