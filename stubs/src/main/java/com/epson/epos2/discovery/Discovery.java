// Stand-in for the Epson ePOS2 printer SDK (com.epson.epos2), which no registry serves: a plain device stand-in.
package com.epson.epos2.discovery;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the network for printers. The stand-in network holds the printers that were attached
 * to it with attach(); each one is reported to the listener on the search's own thread until the
 * search is stopped.
 */
public final class Discovery {

    private static final List<DeviceInfo> network = new ArrayList<>();
    private static boolean running;
    /** Counts the searches started, so that a stopped search's thread knows it is no longer the running one. */
    private static int searches;

    private Discovery() {
    }

    /**
     * Puts a printer on the stand-in network.
     */
    public static synchronized void attach(DeviceInfo device) {
        network.add(device);
    }

    /**
     * Takes a printer off the stand-in network, as switching it off does.
     */
    public static synchronized void detach(DeviceInfo device) {
        network.remove(device);
    }

    public static synchronized DeviceInfo find(String target) {
        for (DeviceInfo device : network) {
            if (device.getTarget().equals(target)) {
                return device;
            }
        }
        return null;
    }

    public static synchronized void start(Context context, FilterOption filter, DiscoveryListener listener) throws Epos2Exception {
        if (context == null || filter == null || listener == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        if (running) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        running = true;
        final int search = ++searches;
        final List<DeviceInfo> found = new ArrayList<>();
        for (DeviceInfo device : network) {
            if (filter.getDeviceType() == 0 || device.getDeviceType() == filter.getDeviceType()) {
                found.add(device);
            }
        }
        new Thread(() -> {
            try {
                Thread.sleep(500); // a search on the network takes its time
            } catch (InterruptedException e) {
                return;
            }
            for (DeviceInfo device : found) {
                // a stopped search reports nothing more
                synchronized (Discovery.class) {
                    if (!running || searches != search) {
                        return;
                    }
                    listener.onDiscovery(device);
                }
            }
        }).start();
    }

    public static synchronized void stop() throws Epos2Exception {
        if (!running) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        running = false;
    }

    public static synchronized boolean isRunning() {
        return running;
    }
}
