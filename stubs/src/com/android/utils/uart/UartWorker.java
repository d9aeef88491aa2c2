/*
 * Stand-in for the head unit's own UART library (com.android.utils.uart), which no registry
 * serves: opens the serial device file, writes frames to it and reads frames from it. The line
 * settings (bitrate) are left to whoever made the device; a pty made by socat is raw already.
 */
package com.android.utils.uart;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Opens the device file for reading and writing; after startCommunicate, a daemon thread reads it
 * byte by byte into a growing buffer and asks the protocol after each byte: a complete frame is
 * copied and posted to the main looper for the listener set then, and -2 drops the first byte and
 * asks again.
 */
public class UartWorker {

    public interface OnProtocalDistributeListener {
        void onDistribution(byte[] protocal);
    }

    private final String mPath;
    private final IUartProtocal mProtocal;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InputStream mIn;
    private OutputStream mOut;
    private UartCommunication mWriter;
    private volatile OnProtocalDistributeListener mListener;
    private volatile boolean mRunning;

    public UartWorker(String path, int bitrate, int flag, IUartProtocal protocal) {
        mPath = path;
        mProtocal = protocal;
        try {
            mIn = new FileInputStream(path);
            mOut = new FileOutputStream(path);
        } catch (IOException e) {
            System.err.println("UartWorker: can't open " + path + ": " + e.getMessage());
        }
        mWriter = new UartCommunication(mOut);
    }

    public void setProtocalDistributeListener(OnProtocalDistributeListener listener) {
        mListener = listener;
    }

    public UartCommunication getWriter() {
        return mWriter;
    }

    public void startCommunicate() {
        if (mIn == null || mRunning) {
            return;
        }
        mRunning = true;
        Thread reader = new Thread(this::readLoop, "uart-" + mPath);
        reader.setDaemon(true);
        reader.start();
    }

    private void readLoop() {
        byte[] buffer = new byte[64];
        int length = 0;
        try {
            int b;
            while (mRunning && (b = mIn.read()) >= 0) {
                if (length == buffer.length) {
                    buffer = Arrays.copyOf(buffer, length * 2);
                }
                buffer[length++] = (byte) b;
                while (length > 0) {
                    int result = mProtocal.checkCompleteProtocal(buffer, 0, length);
                    if (result == 1) {
                        deliver(Arrays.copyOf(buffer, length));
                        length = 0;
                    } else if (result == -2) {
                        System.arraycopy(buffer, 1, buffer, 0, --length);
                        continue;
                    }
                    break;
                }
            }
        } catch (IOException e) {
            if (mRunning) {
                System.err.println("UartWorker: read " + mPath + ": " + e.getMessage());
            }
        }
    }

    private void deliver(final byte[] frame) {
        mHandler.post(() -> {
            OnProtocalDistributeListener listener = mListener;
            if (listener != null) {
                listener.onDistribution(frame);
            }
        });
    }

    public void release() {
        mRunning = false;
        mListener = null;
        try {
            if (mIn != null) {
                mIn.close();
            }
            if (mOut != null) {
                mOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
