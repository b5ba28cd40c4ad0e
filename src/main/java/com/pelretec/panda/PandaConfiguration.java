/*
 * Reads config.json from the assets once into a process-wide singleton and answers questions about
 * it: app name, identifier, version, initial production date and the links of one configured
 * module. While it is built, it chooses the content language by matching the device language
 * against the listed content languages and stores the device language in preferences. When that
 * language differs from the one stored last time, the last-sync date is reset to the production
 * date. The chosen code is then handed to the preloaded-content loader and the sharing
 * configuration.
 */
package com.pelretec.panda;

import android.content.Context;
import android.util.Log;

import com.pelretec.panda.model.PandaLinkItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PandaConfiguration {
  public final static String Tag = "PandaConfiguration";

  private String  mContentLanguageCode;
  
  private JSONObject     mConfigJson        = null;
  private Context        mApplicationContext = null;
  private PandaPreloadedContentLoader      mContentLoader  = null;
  private PandaSharingConfiguration mSharingConfiguration = null;
  private PreferenceManager mPreferenceManager = null;
  
  private static PandaConfiguration sharedInstance = null;

  /**
   * If config.json cannot be read or parsed, this throws a RuntimeException, so the configuration
   * cannot be built without a valid file.
   */
  private PandaConfiguration(Context applicationContext) {
    mApplicationContext = applicationContext.getApplicationContext();
    mPreferenceManager  = new PreferenceManager(mApplicationContext);
    
    InputStream is;
    try {
      is = mApplicationContext.getAssets().open("config.json");
      
      // The buffer is sized from available() and filled by a single read, and new String decodes
      // it with the platform default charset.
      int size   = is.available();
      byte[] buffer = new byte[size];
      
      is.read(buffer);
      is.close();
      
      String json = new String(buffer);
      mConfigJson = new JSONObject(json);
    } catch (IOException e) {
      // TODO Show error for failed loading. 
      e.printStackTrace();
      throw new RuntimeException();
    } catch (JSONException e) {
      // TODO Show error for failed loading. 
      e.printStackTrace();
      throw new RuntimeException();
    }

    // Must run before the loader and the sharing configuration are built, because both take
    // mContentLanguageCode; without a language_settings object the code stays null.
    setupLanguages();
    
    mContentLoader  = new PandaPreloadedContentLoader(mApplicationContext, mContentLanguageCode);
    mSharingConfiguration = new PandaSharingConfiguration(mApplicationContext, mContentLanguageCode);
  }
  
  private void setupLanguages() {
    JSONObject languageSettings = mConfigJson.optJSONObject("language_settings");
    if (languageSettings != null) {
      JSONArray   contentLanguagesJsonArray = languageSettings.optJSONArray("content_languages");
      // Requires a content_languages array inside language_settings; null entries become empty
      // strings.
      String[] contentLanguages          = new String[contentLanguagesJsonArray.length()];
      
      for(int languageIndex = 0; languageIndex < contentLanguagesJsonArray.length(); languageIndex++) {
        contentLanguages[languageIndex] = contentLanguagesJsonArray.optString(languageIndex, "");
      }
      
      //  Set up the language code we should be using for content
      List<String> contentLanguageList = Arrays.asList(contentLanguages);
      String defaultContentLanguage = languageSettings.optString("default_content_language", "en");
      
      Locale userLocale     = mApplicationContext.getResources().getConfiguration().locale;
      String systemLanguage = userLocale.getLanguage();
      String systemRegion   = userLocale.getCountry();

      // Chinese is split by region. For example, zh with region TW becomes zh-Hant, while zh with
      // CN or any other region becomes zh-Hans, to match script-tagged codes in the content list.
      if(systemLanguage.equalsIgnoreCase("zh")) {
        Log.i("PandaConfiguration", "Detected zh as system language, refining system language setting.");

        if(systemRegion.equalsIgnoreCase("TW")) {
          systemLanguage = "zh-Hant";
        } else {
          systemLanguage = "zh-Hans";
        }
      }
      
      // Example: with content languages [en, pt] and a device set to de, de is not listed, so
      // default_content_language is used, or en if that key is absent.
      if(contentLanguageList.contains(systemLanguage)) {
        mContentLanguageCode = systemLanguage;
      } else {
        mContentLanguageCode = defaultContentLanguage;
      }
      
      Log.i(Tag, String.format("System language: %s", systemLanguage));
      Log.i(Tag, String.format("System region: %s", systemRegion));
      Log.i(Tag, String.format("Available content languages: %s", contentLanguageList.toString()));
      Log.i(Tag, String.format("Content language selected: %s", mContentLanguageCode));

      String lastLanguageCode = mPreferenceManager.getLastSystemLanguageCode();
      
      // No stored code means a first launch, which leaves the sync date alone. The device language
      // is compared, not the chosen content code, so a switch between two unlisted languages still
      // resets the date.
      if(lastLanguageCode != null && !lastLanguageCode.equals(systemLanguage) ) {
        Log.i(Tag, "System language changed since last launch, resetting sync date."); 
        mPreferenceManager.setLastSyncedDate(getInitialContentProductionDate());
      }
      
      //  Update the last system language code for our next appearance
      mPreferenceManager.setLastSystemLanguageCode(systemLanguage);
    }
  }

  public String getContentLanguageCode() {
    return mContentLanguageCode;
  }
  
  public PandaPreloadedContentLoader getContentLoader() {
    return mContentLoader;
  }
  
  public PandaSharingConfiguration getSharingConfiguration() {
    return mSharingConfiguration;
  }
  
  public Date getInitialContentProductionDate() {
    Date productionDate;
    JSONObject appSettings = mConfigJson.optJSONObject("app_settings");
    
    if(appSettings != null) {
      // production_datetime is in seconds, so 1.5 becomes 1500 ms after the epoch. A missing value
      // or a missing app_settings gives time 0, which the preloader reads as never synced.
      double productionTimestampSeconds = appSettings.optDouble("production_datetime", 0);
      productionDate = new Date((long) (productionTimestampSeconds * 1000));
    } else {
      productionDate = new Date(0);
    }
    
    return productionDate;
  }
  
  public String getAppIdentifier() {
    String out = "";
    JSONObject appSettings = mConfigJson.optJSONObject("app_settings");
    if(appSettings != null) {
      out = appSettings.optString("app_identifier", "Identifier not found. Something is very wrong");
    }
    return out;
  }
  
  public String getAppName() {
    String out = "";
    JSONObject appSettings = mConfigJson.optJSONObject("app_settings");
    if(appSettings != null) {
      out = appSettings.optString("name", "Name not found. Something is very wrong");
    }
    return out;
  }
  
  public double getAppVersion() {
    double out = 1.0;
    JSONObject appSettings = mConfigJson.optJSONObject("app_settings");
    if(appSettings != null) {
      out = appSettings.optDouble("version", 1.0);
    }
    return out;
  }
  
  /**
   * The first call builds the instance from its context, and later calls ignore their argument.
   */
  public static PandaConfiguration getInstance(Context context) {
    if(sharedInstance == null) {
      sharedInstance = new PandaConfiguration(context);
    }
    return sharedInstance;
  }
  
  public ArrayList<PandaLinkItem> getMoreLinks() {
    ArrayList<PandaLinkItem> out = new ArrayList<PandaLinkItem>();
    
    JSONObject moreModule  = mConfigJson.optJSONObject("modules");
    // Reads the links array of the module stored under a fixed key inside modules; both modules
    // and that module must be present.
    JSONArray  moreLinks   = moreModule.optJSONObject("d01218d3-f036-4967-a3ab-d544ae472f2c").optJSONArray("links");
   
    if(moreLinks != null) {
      for(int linkIndex = 0; linkIndex < moreLinks.length(); linkIndex++) {
        JSONObject linkObject = moreLinks.optJSONObject(linkIndex);
        if(linkObject != null) {
          // A link object without a link value gets null, while a missing name becomes an empty
          // string.
          PandaLinkItem linkItem = new PandaLinkItem(linkObject.optString("name"), linkObject.optString("link", null));
          out.add(linkItem);
        }
      }
    }
    
    return out;
  }
}
