/*
 * Stand-in for the head unit's own UART library (com.android.utils.uart), which no registry
 * serves: the writing side of the serial link to the MCU.
 */
package com.android.utils.uart;

import java.io.IOException;
import java.io.OutputStream;

public class UartCommunication {
    private final OutputStream mOut;

    /** @param out the open device, or null when it could not be opened */
    public UartCommunication(OutputStream out) {
        mOut = out;
    }

    public synchronized void writeData(byte[] data) throws IOException {
        if (mOut == null) {
            throw new IOException("uart is not open");
        }
        mOut.write(data);
        mOut.flush();
    }
}
