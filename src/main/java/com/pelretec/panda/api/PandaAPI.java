/*
 * Synchronizes the place list from the server into the local database. synchronize lets only one
 * run go at a time through isPerformingSync, calls fetchPlaces, and maps its three outcomes to a
 * single success flag. fetchPlaces sends the GET, parses a 200 reply on a worker thread, and posts
 * success back to the main looper.
 */
package com.pelretec.panda.api;

import android.content.Context;
import android.util.Log;

import com.pelretec.panda.model.PandaDbHelper;

import org.json.JSONObject;

public class PandaAPI extends BaseAPI {
	
	public interface OnSyncCompleteHandler {
		public void onSyncComplete(boolean didSucceedSuccessfully);
	}
		
	protected boolean isPerformingSync = false;
	
	public PandaAPI(Context applicationContext, PandaDbHelper dbHelper) {
		super(applicationContext, dbHelper);
	}
	
	public void synchronize() { synchronize(null); }
	
	public void synchronize(final OnSyncCompleteHandler syncCompletionHandler) {
		
		// While a sync is running, further calls are ignored and their handlers are never called.
		if (!this.isPerformingSync) {
			
			this.isPerformingSync = true;
			
			this.fetchPlaces(new OnApiOperationCompleteHandler() {

				@Override
				public void onSuccess() {
					
					if (syncCompletionHandler != null)
						syncCompletionHandler.onSyncComplete(true);
					
					// Cleared after the handler runs, so a synchronize call made from inside
					// onSyncComplete is dropped.
					isPerformingSync = false;
					
				}

				@Override
				public void onFailure(Throwable error, JSONObject response) {
					
					if (syncCompletionHandler != null)
						syncCompletionHandler.onSyncComplete(false);
					
					isPerformingSync = false;
					
				}

				@Override
				public void onConnectionSuccessWithError(int statusCode) {
					
					if (syncCompletionHandler != null)
						syncCompletionHandler.onSyncComplete(false);
					
					isPerformingSync = false;

				}
				
			});	
		}
		
	}
	
	/**
	 * Fetches without a handler, so results are stored but nobody is notified.
	 */
	protected void fetchPlaces() { fetchPlaces(null); }
	
	protected void fetchPlaces(final OnApiOperationCompleteHandler handler) {
		
		// Get places and load them into the database
		String endpoint = "places";
		String url = this.createStringURLForEndpoint(endpoint);
		Log.i(BaseAPI.Tag, url);
		
		this.getHttpClient().get(url, this.getStandardParameters(), new JsonObjectResponseHandler() {
			
			@Override
			public void onSuccess(final int statusCode, final JSONObject response) {
				
				super.onSuccess(statusCode, response);
				
				// Only a 200 reply is parsed; any other status reaching here is reported as
				// onConnectionSuccessWithError, which synchronize treats as failure.
				if (statusCode == 200) {
				
					// Parsing runs on its own thread, and onSuccess is posted to the main looper
					// only after parsePlaceResult returns.
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							PandaObjectParser parser = new PandaObjectParser(dbHelper);
							parser.parsePlaceResult(response);
							
							if (handler != null) {
								
								getMainThreadHandler().post(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        handler.onSuccess();
                                    }
                                });
								
							}
							
						}
					}, "PlaceParsingThread");
					
					thread.start();
				
				}
				else {
					
					if (handler != null)
						handler.onConnectionSuccessWithError(statusCode);
					
				}
				
			}
			
			@Override
			public void onFailure(Throwable error, JSONObject response) {
				
				if (handler != null)
				    handler.onFailure(error, response);
			}
			
		});
		
	}

}
