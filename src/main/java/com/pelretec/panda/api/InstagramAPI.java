/*
 * Downloads a module's Instagram content and stores it locally. getImages lets only one request
 * run at a time through mIsSyncing and calls fetchInstagramImages. That method sends a GET, parses
 * a 200 reply into the database on a worker thread, saves an optional per-language note to
 * preferences, and posts success back to the main looper. getImages then turns the three internal
 * outcomes into the caller's complete or failed callbacks and clears the flag.
 */
package com.pelretec.panda.api;

import android.content.Context;
import android.util.Log;

import com.pelretec.panda.PreferenceManager;
import com.pelretec.panda.model.PandaDbHelper;

import org.json.JSONObject;

public final class InstagramAPI extends BaseAPI {
	
	/**
	 * True from the moment getImages starts a request until one of its three callbacks ends. It is
	 * cleared only after the caller is notified, so a getImages call made from inside
	 * onUpdateComplete still sees it set and returns at once.
	 */
	protected boolean mIsSyncing = false;
	
	public interface OnInstagramUpdateCompleteHandler {		
		public void onUpdateComplete();
		public void onUpdateFailed();
	}
	
	public InstagramAPI(Context applicationContext, PandaDbHelper dbHelper) {
		super(applicationContext, dbHelper);
	}
	
	public void getImages(final String moduleId, final OnInstagramUpdateCompleteHandler updateCompleteHandler) {
		
		// A second request made while one is running is not queued. The caller is told the update
		// completed, even though the running fetch may not have stored its data yet.
		if (this.mIsSyncing) {
        	
        	if (updateCompleteHandler != null)
        		updateCompleteHandler.onUpdateComplete();
        	
        }
        else {
        	
        	this.mIsSyncing = true;
        	
        	this.fetchInstagramImages(moduleId, new OnApiOperationCompleteHandler() {
                
                @Override
                public void onSuccess() {
                	
                    if (updateCompleteHandler != null)
                        updateCompleteHandler.onUpdateComplete();
                    
                    mIsSyncing = false;
                    
                }
                
                @Override
                public void onFailure(Throwable error, JSONObject response) {
                	
                	if (updateCompleteHandler != null)
                		updateCompleteHandler.onUpdateFailed();
                	
                    mIsSyncing = false;
                    
                }
                
                @Override
                public void onConnectionSuccessWithError(int statusCode) {
                	
                	// A reply other than 200 counts as completed for the caller, not as failed.
                	if (updateCompleteHandler != null)
                        updateCompleteHandler.onUpdateComplete();
                    
                    mIsSyncing = false;
                    
                }
                
            });
        	
        }

	}
	
    protected void fetchInstagramImages(final String moduleId, final OnApiOperationCompleteHandler handler) {
    
    	// For moduleId "42" this is instagram/42/content/, which already ends in a slash, so
    	// createStringURLForEndpoint appends it unchanged.
    	String endpoint = String.format("instagram/%s/content/", moduleId);
        String url = this.createStringURLForEndpoint(endpoint);
        Log.i(BaseAPI.Tag, url);
        
        this.getHttpClient().get(url, this.getStandardParameters(), new JsonObjectResponseHandler() {
            
            public void onSuccess(final int statusCode, final JSONObject response) {
                
                // Only exactly 200 is parsed; any other status that reaches this method goes to
                // onConnectionSuccessWithError.
                if (statusCode == 200) {
                    
                    // Parsing and the preference write run on a fresh thread, off the thread that
                    // delivered the response. onSuccess is posted to the main looper only after
                    // both finish, so the caller sees data that is already stored.
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            
                            PandaObjectParser parser = new PandaObjectParser(dbHelper);
                            parser.parseInstagramResult(response);
                            
                            JSONObject notesObject;
                            JSONObject instagramInfoObject;
                            // The note is saved only when the path instagram_info, then notes,
                            // then the current content language code, then note exists; a missing
                            // level skips it without error.
                            if ((instagramInfoObject = response.optJSONObject("instagram_info")) != null){
                            	if ((notesObject = instagramInfoObject.optJSONObject("notes")) != null){
                            		JSONObject languageNoteObject;
                            		if ((languageNoteObject = notesObject.optJSONObject(mConfiguration.getContentLanguageCode())) != null){
                            			if (languageNoteObject.has("note")){
	                            			PreferenceManager preferenceManager = new PreferenceManager(mApplicationContext);
	                            			preferenceManager.setInstagramNote(moduleId, languageNoteObject.optString("note", null));
                            			}
                            		}   	
                            	}
                            }
                            
                            
                            if (handler != null) {
                                getMainThreadHandler().post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        handler.onSuccess();
                                    }
                                });
                            }
                            
                        }
                    }, "InstagramParsingThread");
                    thread.start();
                    
                }
                else {
                    
                    if (handler != null)
                        handler.onConnectionSuccessWithError(statusCode);
                    
                }
                
            }
            
            @Override
            public void onFailure(Throwable error, JSONObject response) {
                
                handler.onFailure(error, response);
                
            }
            
        });
    	
    }
	
}
