/*
 * Stand-in for the head unit's own logging library (com.android.utils.log), which no registry
 * serves: the members this project calls, writing to android.util.Log.
 */
package com.android.utils.log;

import android.util.Log;

public class JLog {
    private final String mTag;
    private final boolean mEnabled;
    private final int mLevel;

    public JLog(String tag, boolean enabled, int level) {
        mTag = tag;
        mEnabled = enabled;
        mLevel = level;
    }

    public void print(String msg) {
        if (mEnabled) {
            Log.println(mLevel, mTag, String.valueOf(msg));
        }
    }

    /** Logs the bytes in hex, e.g. "F0 04 00 00 00 01 05". */
    public void print(byte[] data) {
        if (data == null) {
            print("null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b & 0xFF));
        }
        print(sb.toString().trim());
    }
}
