/*
 * Host stand-in: the head unit's ContextImpl under Robolectric 4.18.1, named in
 * src/test/resources/robolectric.properties. Robolectric rejects implicit service intents whatever
 * the targetSdk; the head unit's Android allows them below targetSdk 21 (this app targets 19).
 * Robolectric's getRunningTasks lists nothing; here the activity the app started last is the top
 * running task, as on the head unit, for the tests and stubs/head-unit.sh alike.
 */
package com.fentavan.kernel.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.Collections;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class LenientContextImpl extends ShadowContextImpl {
    @RealObject private Context mContext;

    @Override
    protected void validateServiceIntent(Intent intent) {
        // implicit service intents allowed, as below targetSdk 21
    }

    @Implementation
    protected void startActivity(Intent intent, Bundle options) {
        reflector(ContextImplReflector.class, mContext).startActivity(intent, options);
        ComponentName top = intent.resolveActivity(mContext.getPackageManager());
        if (top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = top;
            task.topActivity = top;
            shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.singletonList(task));
        }
    }

    @ForType(className = "android.app.ContextImpl")
    interface ContextImplReflector {
        @Direct
        void startActivity(Intent intent, Bundle options);
    }
}
