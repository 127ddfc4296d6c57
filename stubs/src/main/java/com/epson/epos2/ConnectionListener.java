// Stand-in for the Epson ePOS2 printer SDK (com.epson.epos2), which no registry serves: a plain device stand-in.
package com.epson.epos2;

public interface ConnectionListener {

    void onConnection(Object deviceObject, int eventType);
}
