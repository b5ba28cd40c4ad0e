/*
 * Sets up process-wide services at startup and hands them to activities and fragments: one ORMLite
 * database helper, one Otto bus for database-change events, the image loader setup and the parsed
 * app configuration. The static instance lets code without a Context reach the application context
 * through getContext, which works only after onCreate has run. The configuration is built last,
 * once the database helper and image loader are ready.
 */
package com.pelretec.panda;

import android.app.Application;
import android.content.Context;

import com.pelretec.android_lisbon_inside.R;
import com.pelretec.panda.model.PandaDbHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.otto.Bus;

import java.io.File;

public class PandaApplication extends Application {
  private static PandaApplication instance;
  
  public static Context getContext() {
    return instance.getApplicationContext();
  }
  
  /**
   * Built with Otto's default main-thread enforcement, so registering and posting must happen on
   * the main thread; the preloader posts through a main-thread handler for this reason.
   */
  protected Bus mDatabaseEventBus = new Bus();

  protected PandaDbHelper mGlobalDbHelper;

  protected PandaConfiguration mConfiguration;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;

    mGlobalDbHelper = OpenHelperManager.getHelper(getApplicationContext(), PandaDbHelper.class);
    
    // Without external storage the images are cached in the internal cache directory.
    File externalCache = getApplicationContext().getExternalCacheDir();
    if (externalCache == null) externalCache = getApplicationContext().getCacheDir();
    File cacheDir      = new File(externalCache.getAbsolutePath() + "/images");
    
    DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
    
    options.cacheInMemory(true);
    options.cacheOnDisc(true);
    
    options.showImageOnLoading(R.drawable.image_loading_placeholder);
    options.showImageForEmptyUri(R.drawable.image_placeholder);
    options.showImageOnFail(R.drawable.image_loading_placeholder);
    
    // Fades images in over 150 ms when they come from the network or the disk cache, but not when
    // they come from the memory cache.
    options.displayer(new FadeInBitmapDisplayer(150, true, true, false));
    options.resetViewBeforeLoading(false);
    
    ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext()); 
    
    config.memoryCache(new LruMemoryCache(10 * 1024 * 1024));    //  10MB capacity
    config.discCache(new UnlimitedDiscCache(cacheDir));
    config.discCacheSize(100 * 1024 * 1024);                     //  100MB capacity
    config.defaultDisplayImageOptions(options.build());
    
    ImageLoader.getInstance().init(config.build());

    // Built last because its constructor starts the content loader, which casts the application
    // context to PandaApplication and reads preferences.
    mConfiguration = PandaConfiguration.getInstance(this);
  }
  
  public Bus getDbEventBus() {
    return mDatabaseEventBus;
  }
  
  public PandaDbHelper getDbHelper() {
    return mGlobalDbHelper;
  }
  
  public PandaConfiguration getPandaConfiguration() {
    return mConfiguration;
  }
}
