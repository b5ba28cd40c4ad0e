package com.pelretec.panda;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Date;

/**
 * Helper class for storing and accessing the shared preferences of the App.
 * 
 *
 */
public final class PreferenceManager {
	public static final String Tag = "PreferenceManager";
	
	private static final String PREFS_FILE = "PandaSharedPrefs";
	private static final String PREFS_KEY_LAST_SYNC = "LastSyncTimestamp";
	private static final String PREFS_KEY_LAST_LANGUAGE_CODE = "LastLanguageCode";
	
	// prefixes
	private static final String PREFS_PREFIX_INSTAGRAM_NOTE = "InstagramNote";
	
	
	private SharedPreferences mSharedPreferences;
	
	
	public PreferenceManager(Context context) {
		mSharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
	}
	
	
	protected SharedPreferences.Editor getEditor() {
		return mSharedPreferences.edit();
	}
	
	
	/*
	 * Get the last synced date.
	 * @return The last synced date. The date is set to 0 = 1.1.1970 if no date is set yet.
	 */
	public Date getLastSyncedDate() {
		// A missing value reads as 0, the epoch, so any later timestamp counts as newer than the
		// last sync.
		Date date = new Date(mSharedPreferences.getLong(PREFS_KEY_LAST_SYNC, 0));
		return date;
	}
	
	/*
	 * Set the last synced date.
	 */
	public void setLastSyncedDate() {
		setLastSyncedDate(new Date());
	}

	/*
	 * Set the last synced date.
	 */
	public void setLastSyncedDate(Date lastDate) {
		Log.i(Tag, String.format("Last synced date set: %s", lastDate.toString()));
		
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong(PREFS_KEY_LAST_SYNC, lastDate.getTime());
		// apply() writes asynchronously; a value read right after is already visible in memory,
		// but the disk write may not have finished.
		editor.apply();
	}


	/*
	 * Get the last used system language code.
	 * This function returns the last language code, which was set by setLastSystemLanguageCode().
	 * @return The stored language code or null if none was set yet.
	 */
	public String getLastSystemLanguageCode() {		
		// Compared with the current system language to detect a change that needs different
		// contents.
		return mSharedPreferences.getString(PREFS_KEY_LAST_LANGUAGE_CODE, null);
	}


	/*
	 * Set the last used system language code.
	 * Saving the language code used for the contents helps determine if
	 * the system language has been changed and changed contents are needed.
	 * 
	 * @param languageCode The language code string to set
	 */
	public void setLastSystemLanguageCode(String languageCode) {		
		SharedPreferences.Editor editor = getEditor();

		editor.putString(PREFS_KEY_LAST_LANGUAGE_CODE, languageCode);
		editor.apply();
	}
	
	/*
	 * Builds the Instagram note key based on the module id.
	 *
	 * @param moduleId The id of the module in context.
	 * @return key for searching for instagram note strings.
	 */
	private String getInstagramNoteKey(String moduleId) {
		// Module "42" gives the key "InstagramNote_42"; each module keeps its own note.
		return String.format("%s_%s", PREFS_PREFIX_INSTAGRAM_NOTE, moduleId);
	}
	
	/*
	 * Returns the Instagram note based on the module id.
	 * 
	 * @param moduleId The id of the module in context.
	 * @return The Instagram note string for the given module id, or null if none is stored.
	 */
	public String getInstagramNote(String moduleId) {
		String instagramNote;
		
		// Returns null when no note was stored for this module.
		instagramNote = mSharedPreferences.getString(getInstagramNoteKey(moduleId), null);
		
		return instagramNote;
	}
	
	public void setInstagramNote(String moduleId, String instagramNote) {
		SharedPreferences.Editor editor = getEditor();
		
		// Storing a null note removes the key, so getInstagramNote() then returns null.
		editor.putString(getInstagramNoteKey(moduleId), instagramNote);
		editor.apply();
		
		Log.i(Tag, String.format("Instagram note (%s) saved: %s", moduleId, instagramNote));
	}
}
