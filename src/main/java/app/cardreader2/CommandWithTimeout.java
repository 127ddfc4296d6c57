/*
 * Pairs a reader command with a timeout value; the command is decoded from Base64 once at
 * construction, and toString shows its bytes as hex.
 */
package app.cardreader2;

import android.util.Base64;

import app.codec.HexCodec;

public class CommandWithTimeout {
    private final byte[] mCommandBytes;
    private final int mTimeout;

    public CommandWithTimeout(String commandBase64, int timeout) {
        mTimeout = timeout;
        // With NO_WRAP decoding, a malformed Base64 string makes Android's decoder throw
        // IllegalArgumentException here, in the constructor.
        mCommandBytes = Base64.decode(commandBase64, Base64.NO_WRAP);
    }

    public byte[] getCommandBytes() {
        return mCommandBytes;
    }

    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public String toString() {
        return "CommandWithTimeout{" +
                "mCommandBytes=" + HexCodec.bytesToHex(mCommandBytes) +
                ", mTimeout=" + mTimeout +
                '}';
    }
}
