/*
 * Fills the database once from a bundled content_<language>.json asset when no sync date has been
 * recorded. preloadContentIfNeeded calls onContentWillLoad on the caller's thread and parses the
 * asset on a background thread. It then moves to the main thread to store the production date as
 * the last sync date, post a DatabaseContentUpdatedEvent and call onLoaded(true). When a sync date
 * already exists, it calls onLoaded(false) at once and changes nothing.
 */
package com.pelretec.panda;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelretec.panda.api.DatabaseContentUpdatedEvent;
import com.pelretec.panda.api.PandaObjectParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that loads preloaded content for a given language code.
 */
public final class PandaPreloadedContentLoader {
  public static final String Tag = "PandaPreloadedContentLoader";
  
  public interface ContentLoadedHandler {
    void onContentWillLoad();
    
    /**
     * 
     * @param contentHasChanged true when content has been put in the database and false when no changes have been made to the database.
     */
    void onLoaded(boolean contentHasChanged);
  }

  /**
   * Bound to the main looper, so the bus post and the callbacks run on the UI thread whichever
   * thread started the load.
   */
  private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

  private Context              mApplicationContext;
  private PandaApplication     mApplication;
  private PreferenceManager mPreferences;
  private String               mLanguageCode;

  public PandaPreloadedContentLoader(Context context, String languageCode) {
    mApplicationContext = context.getApplicationContext();
    // The cast needs the application object to be a PandaApplication.
    mApplication = (PandaApplication) mApplicationContext;
    mPreferences = new PreferenceManager(mApplicationContext);
    mLanguageCode = languageCode;

    Log.i(Tag, String.format("Ready with language code: %s", mLanguageCode));
  }

  public boolean isPreloadingNeeded() {
    // Only a stored time of exactly 0 counts as never synced.
    return mPreferences.getLastSyncedDate().getTime() == 0;
  }

  public void preloadContentIfNeeded(final ContentLoadedHandler handler) {
    if(isPreloadingNeeded()) {
      Log.i(Tag, "Preloading content.");
      
      if(handler != null) {
        handler.onContentWillLoad();
      }
      
      new Thread(new Runnable() {
        @Override
        public void run() {
          InputStream is;
          // Example: language code pt reads content_pt.json from the assets.
          String contentFilename = String.format("content_%s.json", mLanguageCode);
          JSONObject contentObject =  null;
          
          try {
            is = mApplicationContext.getAssets().open(contentFilename);
            
            int size   = is.available();
            byte[] buffer = new byte[size];
            
            // readFully blocks until the whole buffer is filled or throws EOFException, which the
            // IOException handler below catches.
            new DataInputStream(is).readFully(buffer);
            is.close();
            
            String json = new String(buffer);
            contentObject = new JSONObject(json);
          } catch (IOException e) {
            // TODO Show error for failed loading. 
            e.printStackTrace();
            // A missing or broken content file leaves contentObject null; onLoaded still runs.
          } catch (JSONException e) {
            // TODO Show error for failed loading. 
            e.printStackTrace();
          }
          
          PandaObjectParser contentParser = new PandaObjectParser(mApplication.getDbHelper());
          contentParser.setPreloadingOperation(true);
          
          if(contentObject != null) {
            contentParser.parsePlaceResult(contentObject);
          }
          
          // The bus enforces main-thread use, so the sync date, the event and the callback are all
          // handled from here.
          mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
              //  Set the last sync date to the initial production date. 
              mPreferences.setLastSyncedDate(PandaConfiguration.getInstance(mApplicationContext).getInitialContentProductionDate());
              mApplication.getDbEventBus().post(new DatabaseContentUpdatedEvent());

              if(handler != null) {
                handler.onLoaded(true);
              }
            }
          });
        }
      }, "ContentPreloading").start();
    } else if(handler != null) {
      Log.i(Tag, "Initial content already loaded.");
      // Called synchronously on the caller's thread, unlike the loading branch.
      handler.onLoaded(false);
    }
  }
}
