/*
 * Runs data synchronization as an Android bound service that clients reach through its binder.
 * onCreate sets up the database helper, the API client, the application's database event bus and
 * the preference store, all of which synchronize relies on. A sync is throttled to one per hour
 * using the last successful sync time kept in preferences. On success it posts a content-updated
 * event on the bus and records the new time.
 */
package com.pelretec.panda.api;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.pelretec.panda.PandaApplication;
import com.pelretec.panda.PreferenceManager;
import com.pelretec.panda.model.PandaDbHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.otto.Bus;

import java.util.Date;

public final class PandaSyncService extends Service {

    public static final String Tag = "PandaSyncService";

    public class PandaSyncServiceBinder extends Binder {
        public PandaSyncService getService() { return PandaSyncService.this; }

        /**
         * Lets a bound client start a sync without first fetching the service instance.
         */
        public void synchronize() { PandaSyncService.this.synchronize(); }
    }

    private final IBinder mBinder = new PandaSyncServiceBinder();

    private Bus mGlobalDbEventBus;

    private PreferenceManager mPreferenceManager;

    private PandaAPI mAPI;

    /**
     * Throttle window in milliseconds, which is one hour.
     */
    private static final long MinimumTimeInterval = 3600000; //(1000 ms/s * 60 s/1 min * 60 min/1hr)

    private PandaDbHelper mDbHelper;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(Tag, "PandaSyncService start command received");
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.i(Tag, "PandaSyncService created");
        super.onCreate();
        // Each helper obtained here is paired with the releaseHelper call in onDestroy, so the two
        // must stay matched.
        mDbHelper = OpenHelperManager.getHelper(getApplicationContext(), PandaDbHelper.class);
        mAPI = new PandaAPI(this, mDbHelper);
        mGlobalDbEventBus = ((PandaApplication)getApplication()).getDbEventBus();
        mPreferenceManager = new PreferenceManager(this); // pass the context
    }

    @Override
    public void onDestroy() {
        Log.i(Tag, "PandaSyncService destroyed");
        super.onDestroy();
        OpenHelperManager.releaseHelper();
    }

    /** Synchronize data from the server. Skips the request if the last successful sync was
     * less than an hour ago.
     */
    public void synchronize()
    {
        Date now = new Date();
        Date lastSynced = getLastSyncedDate();

        // Example: a sync finished 30 minutes ago gives 1,800,000 ms, which is below 3,600,000, so
        // the request is skipped.
        if ((now.getTime() - lastSynced.getTime()) < MinimumTimeInterval)
            Log.i(Tag, "Synchronized recently (<1hr), aborting.");
        else
        {
            Log.i(Tag, "Synchronizing!");
            mAPI.synchronize(new PandaAPI.OnSyncCompleteHandler()
            {
                @Override
                public void onSyncComplete(boolean success)
                {
                    if (success) {
                        mGlobalDbEventBus.post(new DatabaseContentUpdatedEvent());
                        // The time is saved only when the sync succeeds, so a failed sync can be
                        // retried on the next call with no wait. The saved time is when the sync
                        // completed, not when it started.
                        setLastSyncedDate();
                        Log.i(Tag, "Sync completed successfully.");
                    } else
                        Log.i(Tag, "Sync did not complete successfully.");
                }
            });
        }
    }

    /** Getters and setters for the date at which a successful sync was last performed
     */
    public Date getLastSyncedDate()
    {
        return mPreferenceManager.getLastSyncedDate();
    }

    public void setLastSyncedDate()
    {
        mPreferenceManager.setLastSyncedDate(new Date());
    }
}
