/*
 * The start. Robolectric is the host that runs the app here: this launcher plays the device's
 * part. It creates PandaSyncService for MainActivity's bindService (Robolectric binds only the
 * services it is given), launches MainActivity, runs the main looper until preloading and the first
 * synchronize have finished, and prints what the main screen shows. Unless panda.api.url is set, it
 * starts the content server stand-in from stubs/ on a free loopback port and points the app at it.
 * Run it with the README's start command; the tests use the same helpers to start the app.
 */
package com.pelretec.android_lisbon_inside;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelretec.panda.PandaConfiguration;
import com.pelretec.panda.PreferenceManager;
import com.pelretec.panda.api.PandaSyncService;

import contentserver.ContentServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** How long a run waits for preloading and the first synchronize. */
    public static final long START_TIMEOUT_MILLIS = 30000;

    /**
     * Forgets what outlives one application in the same class loader (the configuration's
     * instance, OpenHelperManager's helper, the image loader), as a new process would.
     */
    public static void resetStatics() throws Exception {
        Field instance = PandaConfiguration.class.getDeclaredField("sharedInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        OpenHelperManager.setHelper(null);
        ImageLoader.getInstance().destroy();
    }

    /** Creates the sync service for MainActivity's bindService and launches MainActivity. */
    public static ActivityController<MainActivity> startMainActivity() {
        Application application = RuntimeEnvironment.getApplication();
        PandaSyncService service = Robolectric.buildService(PandaSyncService.class).create().get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, PandaSyncService.class),
                service.onBind(new Intent(application, PandaSyncService.class)));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper, as a device's main thread would, until done or the time is up. */
    public static boolean runMainLooperUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** True once a synchronize has stored its time, within the last minute. */
    public static boolean hasSynchronized(Context context) {
        long lastSynced = new PreferenceManager(context).getLastSyncedDate().getTime();
        return System.currentTimeMillis() - lastSynced < 60000;
    }

    /** The text of the action bar's custom title view, or its plain title. */
    public static String actionBarTitle(android.app.Activity activity) {
        ActionBar actionBar = activity.getActionBar();
        View custom = actionBar.getCustomView();
        if (custom instanceof TextView && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
            return ((TextView) custom).getText().toString();
        }
        return String.valueOf(actionBar.getTitle());
    }

    /** The names the groups list shows, header left out. */
    public static String groupNames(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.fragment_groups_listview);
        StringBuilder names = new StringBuilder();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = (TextView) row.findViewById(R.id.listitem_group_name);
            names.append(names.length() > 0 ? " | " : "").append(name.getText());
        }
        return names.toString();
    }

    @Test
    public void launch() throws Exception {
        ContentServer server = null;
        if (System.getProperty("panda.api.url") == null) {
            server = ContentServer.start(0);
            System.setProperty("panda.api.url", server.getBaseUrl());
        }
        try {
            ActivityController<MainActivity> controller = startMainActivity();
            MainActivity activity = controller.get();
            boolean synced = runMainLooperUntil(() -> hasSynchronized(activity), START_TIMEOUT_MILLIS);

            ActionBar actionBar = activity.getActionBar();
            StringBuilder tabs = new StringBuilder();
            for (int i = 0; i < actionBar.getTabCount(); i++) {
                tabs.append(i > 0 ? " | " : "").append(activity.mSectionsPagerAdapter.getPageTitle(i));
                tabs.append(actionBar.getTabAt(i).getIcon() != null ? " (icon)" : "");
            }
            Intent next = shadowOf(activity).getNextStartedActivity();

            System.out.println("Content server: " + System.getProperty("panda.api.url"));
            System.out.println("Synchronized:   " + (synced ? "yes" : "no, the content server did not answer in time"));
            System.out.println("Title:          " + actionBarTitle(activity));
            System.out.println("Tabs:           " + tabs + ", selected: "
                    + activity.mSectionsPagerAdapter.getPageTitle(actionBar.getSelectedNavigationIndex()));
            System.out.println("Groups listed:  " + groupNames(activity));
            System.out.println("Started next:   " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
            controller.pause().stop().destroy();
        } finally {
            if (server != null) {
                server.stop();
                System.clearProperty("panda.api.url");
            }
            resetStatics();
        }
    }
}
