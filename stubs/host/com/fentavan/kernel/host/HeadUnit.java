/*
 * Host stand-in: the head unit's Android, played by Robolectric with this app's manifest. Not a
 * test by name (mvn test leaves it out); stubs/head-unit.sh runs it with -Dtest=HeadUnit.
 * It boots the app (BOOT_COMPLETED), starts the services the app asks for that are its own,
 * makes the head unit's other apps present, prints the Android log and every broadcast, activity
 * and foreign service the app sends out, and runs the main looper on the real clock until
 * -Dheadunit.seconds have passed or the file -Dheadunit.stop appears.
 */
package com.fentavan.kernel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import com.fentavan.kernel.source.SourceConstant;
import com.fentavan.kernel.source.SourceMgr;
import com.fentavan.kernel.source.provider.SourceStack;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HeadUnit {
    private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();
    private int mBroadcastsSeen;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        installHeadUnitApps(app);

        System.out.println("HEADUNIT boot completed");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        long seconds = Long.getLong("headunit.seconds", Long.MAX_VALUE / 1000);
        File stop = new File(System.getProperty("headunit.stop", "/nonexistent/headunit.stop"));
        long end = System.currentTimeMillis() + seconds * 1000;
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && !stop.exists()) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            report(app);
            Thread.sleep(20);
        }
        System.out.println("HEADUNIT stopping");
        for (ServiceController<? extends Service> service : mServices) {
            service.destroy();
        }
        report(app);
    }

    /**
     * The head unit's apps, each with a main/launcher activity: the class its initstack row names,
     * or PACKAGE.MainActivity where the row names none, and the navigation app; the launcher also
     * answers HOME. Sets navigation_packagename to the navigation app.
     */
    public static void installHeadUnitApps(Application app) {
        Cursor cursor = app.getContentResolver().query(SourceStack.StackColumns.INITSTACK_URI,
                new String[] {SourceStack.StackColumns.PACKAGENAME, SourceStack.StackColumns.CLASSNAME}, null, null, null);
        while (cursor.moveToNext()) {
            String packageName = cursor.getString(0);
            String className = cursor.getString(1);
            if (packageName != null && !packageName.isEmpty()) {
                installActivity(app, packageName, className == null || className.isEmpty() ? packageName + ".MainActivity" : className);
            }
        }
        cursor.close();
        installActivity(app, SourceMgr.AUTONAVI_PKGNAME, "com.autonavi.xm.navi.main.activity.NavigationMapActivity");
        Settings.System.putString(app.getContentResolver(), "navigation_packagename", SourceMgr.AUTONAVI_PKGNAME);
    }

    private static void installActivity(Application app, String packageName, String className) {
        ComponentName component = new ComponentName(packageName, className);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        if (SourceConstant.PACKAGE_LAUNCHER.equals(packageName)) {
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @SuppressWarnings("unchecked")
    private void report(Application app) throws ClassNotFoundException {
        ShadowApplication shadow = shadowOf(app);
        List<Intent> broadcasts = shadow.getBroadcastIntents();
        for (; mBroadcastsSeen < broadcasts.size(); mBroadcastsSeen++) {
            System.out.println("HEADUNIT broadcast " + describe(broadcasts.get(mBroadcastsSeen)));
        }
        Intent intent;
        while ((intent = shadow.getNextStartedActivity()) != null) {
            System.out.println("HEADUNIT start activity " + describe(intent));
        }
        while ((intent = shadow.getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info != null && app.getPackageName().equals(info.serviceInfo.packageName)) {
                System.out.println("HEADUNIT start own service " + info.serviceInfo.name);
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
                mServices.add(Robolectric.buildService(type, intent).create().startCommand(0, mServices.size() + 1));
            } else {
                System.out.println("HEADUNIT start service of another app " + describe(intent));
            }
        }
    }

    private static String describe(Intent intent) {
        return intent.toUri(0).replace("#Intent;", " ").replace(";end", "");
    }
}
