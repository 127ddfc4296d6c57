// Stand-in for the Epson ePOS2 printer SDK (com.epson.epos2), which no registry serves: a plain device stand-in.
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.discovery.Discovery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A receipt printer. Commands are buffered, sendData hands them to the printer attached under the
 * connected target (see Discovery.attach), which keeps each printed job, and the outcome is
 * reported to the receive listener on the printer's own thread.
 */
public class Printer {

    public static final int TRUE = 1;
    public static final int FALSE = 0;
    public static final int PARAM_DEFAULT = -2;

    /**
     * Only this stub keeps a record of printed jobs: each sent job is kept under its connect
     * target, so that getPrintedJobs can hand it back, and the ePOS2 SDK has no such record.
     */
    private static final Map<String, List<List<String>>> printedJobs = new HashMap<>();
    private static int jobCounter;

    private final List<String> buffer = new ArrayList<>();
    private ConnectionListener connectionListener;
    private ReceiveListener receiveListener;
    private String target;

    public Printer(int series, int lang, Context context) throws Epos2Exception {
        if (context == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
    }

    /**
     * The jobs that the printer attached under the target has printed, each as its command lines.
     */
    public static synchronized List<List<String>> getPrintedJobs(String target) {
        List<List<String>> jobs = printedJobs.get(target);
        return jobs != null ? new ArrayList<>(jobs) : new ArrayList<>();
    }

    /**
     * This listener is stored but never called in this stub, so connection events such as a
     * disconnect never arrive; the SDK reports them through it.
     */
    public void setConnectionEventListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        receiveListener = listener;
    }

    public synchronized void clearCommandBuffer() {
        buffer.clear();
    }

    public synchronized void addTextAlign(int align) throws Epos2Exception {
        buffer.add("align " + align);
    }

    public synchronized void addText(String text) throws Epos2Exception {
        if (text == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        buffer.add("text " + text);
    }

    public synchronized void addFeedLine(int lines) throws Epos2Exception {
        buffer.add("feed " + lines);
    }

    public synchronized void addCut(int type) throws Epos2Exception {
        buffer.add("cut " + type);
    }

    public synchronized void addPulse(int drawer, int time) throws Epos2Exception {
        buffer.add("pulse " + drawer + " " + time);
    }

    public synchronized void addImage(Bitmap image, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) throws Epos2Exception {
        if (image == null || x < 0 || y < 0 || width <= 0 || height <= 0
                || x + width > image.getWidth() || y + height > image.getHeight()) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        buffer.add("image " + x + "," + y + " " + width + "x" + height);
    }

    /**
     * The timeout is ignored here, and only a target put on the network with Discovery.attach
     * connects; the SDK tries to reach the device for up to the timeout.
     */
    public synchronized void connect(String target, int timeout) throws Epos2Exception {
        if (this.target != null) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        if (target == null || Discovery.find(target) == null) {
            throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
        }
        this.target = target;
    }

    public synchronized void disconnect() throws Epos2Exception {
        if (target == null) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        target = null;
    }

    public synchronized PrinterStatusInfo getStatus() {
        return new PrinterStatusInfo(target != null ? TRUE : FALSE);
    }

    public void sendData(int timeout) throws Epos2Exception {
        final List<String> job;
        final String jobId;
        final PrinterStatusInfo status;
        final String to;
        synchronized (this) {
            if (target == null) {
                throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
            }
            if (buffer.isEmpty()) {
                throw new Epos2Exception(Epos2Exception.ERR_PARAM);
            }
            job = new ArrayList<>(buffer);
            status = getStatus();
            to = target;
        }
        synchronized (Printer.class) {
            jobId = "job" + (++jobCounter);
            List<List<String>> jobs = printedJobs.get(to);
            if (jobs == null) {
                jobs = new ArrayList<>();
                printedJobs.put(to, jobs);
            }
            jobs.add(job);
        }
        final ReceiveListener listener = receiveListener;
        if (listener != null) {
            // The listener always gets code 0, success, with the status taken at send time; the
            // SDK reports failures such as an open cover here.
            new Thread(() -> listener.onPtrReceive(this, 0, status, jobId)).start();
        }
    }
}
