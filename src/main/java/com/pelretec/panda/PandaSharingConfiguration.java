package com.pelretec.panda;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains the sharing configuration, read from the "share_texts.json" asset.
 * It is used to customize the sharing functionality in the app.
 *
 */
public final class PandaSharingConfiguration {
    public static final String Tag = "PandaSharingConfiguration";

    // Everything in this class is wrapped in JSON Objects and Arrays.
    private JSONObject mSharingConfiguration = null;

    private Context mApplicationContext;
    private String mContentLanguageCode;


    public PandaSharingConfiguration(Context applicationContext, String contentLanguageCode) {
        String sharingTexts;

        // Only the application context is kept, so a configuration stored past an activity's life
        // does not hold that activity.
        mApplicationContext = applicationContext.getApplicationContext();
        mContentLanguageCode = contentLanguageCode;

        try {
            InputStream is = mApplicationContext.getAssets().open("share_texts.json");
            // The whole asset is read in one read() sized by available(); that size is taken as
            // the full file length.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The platform default charset decodes the bytes, so the asset's encoding has to match
            // it.
            sharingTexts = new String(buffer); // default is UTF-8

            mSharingConfiguration = new JSONObject(sharingTexts);
        } catch (IOException e) {
            // On a missing file or bad JSON mSharingConfiguration stays null and every lookup
            // falls back to the "##LINK##" template.
            Log.i(Tag, "Could not locate share texts, reverting to defaults.");
        } catch (JSONException je) {
            // not fatal
            Log.i(Tag, "Could not open share texts, reverting to defaults.");
        }
    }


    /**
     * Never returns null: a missing configuration or a missing "sharing_texts" object yields an
     * empty JSONObject, with a warning logged.
     */
    protected JSONObject getSharingTexts() {
        JSONObject sharingTexts = null;

        if (mSharingConfiguration != null) {
            sharingTexts = mSharingConfiguration.optJSONObject("sharing_texts");
        }
        if (sharingTexts == null) {
            Log.w(Tag, "Sharing texts section is missing from sharing configuration.");
            sharingTexts = new JSONObject();
        }

        return sharingTexts;
    }


    /**
     * Returns the correct text to use for sharing.
     * Can return text templates with the following anchors:
     * Name Anchor:       ##NAME##       - Replaced by the name of the content.
     * Link Anchor:       ##LINK##       - Replaced by the link of the sharable content.
     * App Name Anchor:   ##APPNAME##    - Replaced by the name of the app.
     * Event Start Anchor: ##EVENTSTART## - Replaced by the start date of an event.
     *
     * @param languageCode - As defined by the language codes from Android.
     * @param type - Which type of content to get the sharing text for. Could be place, event or place group.
     * @return - The text to use for sharing.
     */
    public String getSharingTextTemplate(String languageCode, SharingUtility.ShareableContentType type) {
        String sharingTextTemplate = null;

        // UNKNOWN maps to no key, so it always gets the fallback template.
        String typekey = SharingUtility.ShareableContentType.getStringKey(type);
        if (languageCode != null && typekey != null) {
            // Layout is sharing_texts -> type key ("places", "groups", "events") -> language code
            // -> template string.
            JSONObject languageSharingTexts = getSharingTexts().optJSONObject(typekey);
            if (languageSharingTexts != null) {
                // The null default keeps a missing language distinguishable from a stored empty
                // string; an empty template is returned as is.
                sharingTextTemplate = languageSharingTexts.optString(languageCode, null);
            }
        }

        if (sharingTextTemplate == null) {
            // The fallback still shares something useful: SharingUtility replaces this anchor with
            // the content URL.
            sharingTextTemplate = "##LINK##";
        }

        return sharingTextTemplate;
    }

    /**
     * Returns the sharing text template based on the content language code.
     * Same functionality as getSharingTextTemplate()
     */
    public String getSharingTextTemplateForContentLanguage(SharingUtility.ShareableContentType type) {
        // Uses the language code given at construction, which may be null; a null code gives the
        // fallback template.
        return getSharingTextTemplate(mContentLanguageCode, type);
    }


}
