/*
 * Runs the link between the MCU on a serial port and client apps. onCreate reads the port path and
 * bitrate from a properties file, builds a UartWorker whose decoded frames arrive at
 * distribution(), and creates the SourceMgr and the callback list before the link starts. Each
 * incoming frame is acknowledged if its type and data type appear in ACK_TYPE, passed to SourceMgr
 * for the source-related frame types, and then offered to every registered IKernelCallback that
 * declares its frame type. Clients bind through IKernelFeature to register callbacks and to write
 * raw bytes to the MCU, and a receiver guarded by a permission lets test tools inject or send
 * frames.
 */
package com.fentavan.kernel.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.android.utils.log.JLog;
import com.android.utils.uart.UartCommunication;
import com.android.utils.uart.UartWorker;
import com.fentavan.kernel.aidl.IKernelCallback;
import com.fentavan.kernel.aidl.IKernelFeature;
import com.fentavan.kernel.source.SourceMgr;
import com.fentavan.kernel.source.protocal.ActionProtocalUtil;
import com.fentavan.kernel.source.protocal.PublicProtocalUtil;
import com.fentavan.kernel.utils.KernelProtocal;
import com.fentavan.kernel.utils.KernelUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class KernelService extends Service {
    private final static JLog LOG = new JLog("KernelService", true,
            Log.DEBUG);
    /**
     * Maps a frame type to the data types that must be acknowledged; it is static, so initACK
     * clears and refills it on every onCreate.
     */
    private static final Map<Byte, byte[]> ACK_TYPE = new HashMap<>();

    private boolean isRunningFlag = false;

    private SourceMgr mSourceManager;

    private UartWorker mUartWorker;
    private UartCommunication mUartCommunication;

    /**
     * Property keys looked up in the UART config file for the port path and the bitrate.
     */
    private static final String CONFIG_KERNEL_UART = "key_kernel_uart";
    private static final String CONFIG_KERNEL_UART_BITRATE = "key_kernel_uart_bitrate";

    /*
     *
     * dest listener
     */
    private SourceMgr.SourceMgrListener mSourceMgrListener = new SourceMgr.SourceMgrListener() {

        @Override
        public void notifyInitFinish(SourceMgr aSourceMgr) {
            // Sent with no permission, so any receiver listening for this action learns that
            // SourceMgr finished initializing.
            Intent intent = new Intent("com.android.action.ACTION_INIT_FINISH");
            sendBroadcast(intent);
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();


        Properties properties = new Properties();
        // If the file is missing or unreadable, the exception is only printed and the empty
        // Properties fall through to the defaults below.
        try (FileInputStream in = new FileInputStream("/config/app/UartConfig.ini")) {
            properties
                    .load(in);
            LOG.print("load uart config complete");
        } catch (Exception e) {
            e.printStackTrace();
        }

        String uartAddress = properties.getProperty(CONFIG_KERNEL_UART);
        int bitrate = 57600;
        // A present but non-numeric value makes parseInt throw NumberFormatException out of
        // onCreate, while an absent key keeps 57600.
        if (properties.containsKey(CONFIG_KERNEL_UART_BITRATE)) {
            bitrate = Integer.parseInt(properties.getProperty(CONFIG_KERNEL_UART_BITRATE));
        }
        LOG.print("uart address = "+uartAddress+",bitrate = "+bitrate);

        if (uartAddress == null) {
            uartAddress = "/dev/ttymcu0";
        }
        // The listener is attached before startCommunicate, and initACK and init run before it
        // too, so the first decoded frame already finds the ACK table, mSourceManager and the
        // callback list in place.
        mUartWorker = new UartWorker(uartAddress, bitrate, 0, new KernelProtocal());
        mUartWorker.setProtocalDistributeListener(mProtocalDistributeListener);
        mUartCommunication = mUartWorker.getWriter();

        initACK();
        init();
        mUartWorker.startCommunicate();

        initOtherService(mSourceManager);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL");
        filter.addAction("com.fentavan.action.EMU_SEND_DATA_TO_MCU");
        // Only senders holding this permission can deliver the two test actions to the receiver.
        registerReceiver(mTestBroadcastReceiver, filter, "com.fentavan.kernel.permission.ACCESS_KERNEL", null);

    }

    private void initACK() {
        // Only two frame types get acknowledged: public device-status and current-controller
        // frames, and the action request-back-to-Android frame.
        ACK_TYPE.clear();
        ACK_TYPE.put(KernelProtocal.TYPE_PUBLIC,new byte[] { PublicProtocalUtil.DATATYPE_PUBLIC_DEVICESTATUS, PublicProtocalUtil.DATATYPE_PUBLIC_CURRENT_CONTROLLER });
        ACK_TYPE.put(KernelProtocal.TYPE_ACTION,new byte[] { ActionProtocalUtil.DATATYPE_ACTION_REQUEST_BACK_ANDROID });
    }

    private void init() {

        // The callback list must exist before frames arrive, because notifyCallback uses it for
        // every frame.
        mRemoteCallbackList = new RemoteCallbackList<IKernelCallback>();
        isRunningFlag = true;
        mSourceManager = new SourceMgr(mUartCommunication, getApplicationContext());
        mSourceManager.setListener(mSourceMgrListener);

    }

    /**
     *
     * 初始化其他service
     *
     * @param aSourceManager
     */
    private void initOtherService(SourceMgr aSourceManager) {
        Intent intent = new Intent("com.fentavan.radio.service.ACTION_RADIO_SERVICE");
        startService(intent);

        intent = new Intent("com.fentavan.can.service.ACTION_CAN_SERVICE");
        // Only this start is guarded, so a failure here is swallowed while a failure starting the
        // radio or setting service propagates out of onCreate.
        try {
            startService(intent);
        } catch (Exception exception) {
        }

        intent = new Intent("com.fentavan.setting.service.ACTION_SETTING_SERVICE");
        startService(intent);

    }

    @Override
    public void onDestroy() {

        LOG.print( "onDestroy");

        super.onDestroy();

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // the call is wrapped.
        try {
            unregisterReceiver(mTestBroadcastReceiver);
        } catch (Exception e) {
        }
        mTestBroadcastReceiver = null;

        if (mSourceManager != null) {
            mSourceManager.release();
            mSourceManager = null;
        }

        if (mRemoteCallbackList != null) {
            // kill() unregisters every callback and makes later register calls return false.
            mRemoteCallbackList.kill();
            mRemoteCallbackList = null;
        }

        if (mUartWorker != null) {
            mUartWorker.release();
            mUartWorker = null;
        }

        isRunningFlag = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private IKernelFeature.Stub mBinder = new IKernelFeature.Stub() {

        @Override
        public void unRegistCallback(IKernelCallback aCallback) throws RemoteException {
            LOG.print("unRegist callback = "+aCallback);
            if (mRemoteCallbackList != null) {
                // This is looked up by the callback's binder, so passing a different proxy for the
                // same client still removes it.
                boolean result = mRemoteCallbackList.unregister(aCallback);
                LOG.print("Kernel Service unRegistCallback = "+result);
            }
        }

        @Override
        public void request(byte[] aData) throws RemoteException {

            if (mUartCommunication != null) {
                try {
                    mUartCommunication.writeData(aData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void registCallback(IKernelCallback aCallback) throws RemoteException {

            LOG.print("regist callback = "+aCallback);
            if (mRemoteCallbackList != null) {
                // false here means the list was already killed or the client's process has died.
                boolean result = mRemoteCallbackList.register(aCallback);
                LOG.print("kernel service registCallback = "+result);

            }
        }

    };

    private RemoteCallbackList<IKernelCallback> mRemoteCallbackList;
    /**
     * Count returned by beginBroadcast for the broadcast now open; zero means none is open, so
     * finishBroadcast runs only when it is positive.
     */
    private int mCallbackSize;

    /*
     * quary uart listener
     */
    private UartWorker.OnProtocalDistributeListener mProtocalDistributeListener = new UartWorker.OnProtocalDistributeListener() {

        @Override
        public void onDistribution(byte[] protocal) {

            distribution(protocal);

        }
    };

    /**
     * Frames reach this method from the UART listener and from the test receiver. The ack is sent
     * first, then SourceMgr handles the listed types, and every frame, whatever its type, is then
     * offered to callbacks. Example: a TYPE_PUBLIC frame with data type
     * DATATYPE_PUBLIC_DEVICESTATUS is acked, received by SourceMgr, then delivered to callbacks
     * that declare TYPE_PUBLIC.
     */
    private void distribution(byte[] aData) {
        byte type = KernelProtocal.getProtocalType(aData);
        byte dataType = KernelProtocal.getProtocalDataType(aData);

        // Every frame is logged except TYPE_FM frames with data type 0x02.
        if(type!=KernelProtocal.TYPE_FM || dataType!= 0x02)
            LOG.print(aData);


        sendACK(type,dataType);

        switch (type) {
            case KernelProtocal.TYPE_PUBLIC:
            case KernelProtocal.TYPE_ACTION:
            case KernelProtocal.TYPE_INIT:
            case KernelProtocal.TYPE_DVD:
            case KernelProtocal.TYPE_AUX:
            case KernelProtocal.TYPE_AUDIO:
            case KernelProtocal.TYPE_SETTING:
            case KernelProtocal.TYPE_CANBUS:
                mSourceManager.receive(aData);
                break;
            default:
                break;
        }
        notifyCallback(type, aData);
    }

    /**
     * Scans the data types listed for this frame type, and each matching entry hands an ack
     * request for the type and data type to KernelUtils along with the binder; frame types with no
     * entry get no ack.
     */
    private void sendACK(byte type,byte datatype) {

        if(ACK_TYPE.containsKey(type)){
            byte[] data = ACK_TYPE.get(type);

            for (int i = 0; i < data.length; i++) {
                if(data[i] == datatype){
                    LOG.print("send ACK,type = "+type+",datatype = "+datatype);
                    KernelUtils.requestACK(mBinder,type,datatype);
                }
            }
        }
    }

    /**
     * Visits the callbacks from the last index to the first. Each callback gets response() at most
     * once per frame, because the inner loop breaks on its first matching type. A RemoteException
     * from one client is printed and the loop moves on to the next client.
     */
    private void notifyCallback(byte aType, byte[] aData) {
        try {
            if (mCallbackSize == 0) {
                mCallbackSize = mRemoteCallbackList.beginBroadcast();
            }
            for (int i = mCallbackSize; i > 0; i--) {
                try {
                    IKernelCallback item = mRemoteCallbackList.getBroadcastItem(i - 1);
                    byte[] types = item.getCanResponseType();
                    for (byte cb : types) {
                        if (cb == aType) {
                            item.response(aData);
                            break;
                        }
                    }

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // beginBroadcast must be paired with finishBroadcast before the next broadcast can
            // begin, so the open broadcast is closed here even after an exception, and the counter
            // is reset.
            if (mCallbackSize > 0) {
                mRemoteCallbackList.finishBroadcast();
                mCallbackSize = 0;
            }
        }
    }

    /**
     *
     * for test;
     *
     */
    private BroadcastReceiver mTestBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.print("receive test request");
            String action = intent.getAction();
            if ("com.fentavan.action.EMU_RECEIVER_MCU_PROTOCAL".equals(action)) {
                // Injected frames are dropped while SourceMgr reports itself locked.
                if (!SourceMgr.mIsLocked) {
                    byte[] protocal = intent.getByteArrayExtra("protocal");
                    if (protocal != null) {
                        distribution(protocal);
                    }
                }
            } else if ("com.fentavan.action.EMU_SEND_DATA_TO_MCU".equals(action)) {
                byte[] protocal = intent.getByteArrayExtra("protocal");
                try {
                    if (protocal != null) {
                        // The bytes go straight to the MCU without passing through distribution,
                        // so they are neither acked nor passed to SourceMgr or the callbacks.
                        mUartCommunication.writeData(protocal);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
