/*
 * Stand-in for the head unit's own UART library (com.android.utils.uart), which no registry
 * serves: the framing check that UartWorker asks after each byte it reads.
 */
package com.android.utils.uart;

public interface IUartProtocal {
    /**
     * @return 1 when aData[aOffset..aOffset+aLength) is one complete frame, -1 when more bytes are
     *         needed, -2 when it can't be a frame (the reader then drops its first byte)
     */
    int checkCompleteProtocal(byte[] aData, int aOffset, int aLength);
}
