/*
 * Wraps ActionProtocalUtil for action frames: receive decodes an incoming frame and reports it to
 * the callback set through setListener, while the request methods encode source-change and
 * volume-state commands and write them to a caller-supplied UART channel.
 */
package com.fentavan.kernel.source;

import android.util.Log;

import com.android.utils.log.JLog;
import com.android.utils.uart.UartCommunication;
import com.fentavan.kernel.source.protocal.ActionProtocalUtil;

public class ActionManager  {
    private final static JLog LOG = new JLog("ActionManager",true,Log.DEBUG);

    private ActionProtocalUtil.ActionCallback mActionListener;

    public void receive(byte[] aData){
        ActionProtocalUtil.receive(aData,mActionListener);
    }

    public void requestChangeSource(UartCommunication aCommunication, byte aSourceType, byte aSourceId) {
        LOG.print("requestChangeSource , source id = "+aSourceId);
        // The util takes the source id before the source type, which is the reverse of this
        // method's parameter order.
        ActionProtocalUtil.requestChangeSource(aCommunication,aSourceId,aSourceType);
    }

    public void requestArmVolumeState(UartCommunication aMcucCommunication, byte aState){
        ProtocalUtil.writeDataToMCU(aMcucCommunication,ActionProtocalUtil.generateARMVolumeState(aState));
    }

    public void setListener(ActionProtocalUtil.ActionCallback aListener) {
        mActionListener = aListener;
    }

    public void release() {
        // After release, receive passes a null callback to the util.
        mActionListener = null;
    }

}
