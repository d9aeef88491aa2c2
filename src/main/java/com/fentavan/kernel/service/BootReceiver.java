/*
 * Starts the kernel service by its intent action once the device reports that boot has completed;
 * every other broadcast it receives is only logged.
 */
package com.fentavan.kernel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.utils.log.JLog;

public class BootReceiver extends BroadcastReceiver {
    private static final JLog LOG =new JLog("BootReceiver", true, 1);
    @Override
    public void onReceive(Context aContext, Intent aIntent) {
        String action = aIntent.getAction();
        LOG.print("action = "+action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Intent intent = new Intent("com.fentavan.kernel.service.KernelService");
            aContext.startService(intent);
        }
    }
}
