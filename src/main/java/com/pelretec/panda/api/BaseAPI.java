package com.pelretec.panda.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelretec.panda.PandaConfiguration;
import com.pelretec.panda.model.PandaDbHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shared HTTP setup for the API clients: user agent, timeout, per-app base URL and default query
 * parameters.
 */
public abstract class BaseAPI {

	public static final String Tag = BaseAPI.class.getSimpleName();
	public static final String BASE_API_URL = "https://api.service.example";
	
	protected final String mBaseAPIURLString;
	protected PandaConfiguration mConfiguration;
	protected Context mApplicationContext;
	protected AsyncHttpClient mHttpClient;
	protected PandaDbHelper dbHelper = null;
	private HashMap<String, String> mHttpRequestParamDefaults;
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());
	
	public BaseAPI(Context callingContext, PandaDbHelper dbHelper) {
		this.mHttpClient = new AsyncHttpClient();
		this.mHttpRequestParamDefaults = new HashMap<String, String>();
		// The helper argument is only assigned at the end of the constructor, so it stays null
		// while configuration is read.
		this.dbHelper = null;
		
		// Holding the application context avoids keeping a short-lived caller such as an Activity
		// alive.
		this.mApplicationContext = callingContext.getApplicationContext();
		this.mConfiguration = PandaConfiguration.getInstance(mApplicationContext);
		
		String appName = mConfiguration.getAppName();
		double appVersion = mConfiguration.getAppVersion();
		// Example: app name "Guide" with version 1.2 gives the agent "Panda (Android); Guide 1.2".
		String userAgent = String.format("Panda (Android); %s %s", appName, Double.toString(appVersion));
		this.mHttpClient.setUserAgent(userAgent);
		// Timeout for each request made through this client; the client takes milliseconds.
		this.mHttpClient.setTimeout(120 * 1000);
		
		this.mHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		
		String appID = mConfiguration.getAppIdentifier();
		// Every endpoint path is appended to this prefix, which ends in a slash. The system
		// property panda.api.url points the client at another server.
		this.mBaseAPIURLString = String.format("%s/api/1/apps/%s/", System.getProperty("panda.api.url", BASE_API_URL), appID);
		
		String languageCode = mConfiguration.getContentLanguageCode();
		this.mHttpRequestParamDefaults.put("format", "json");
		
		// Without a content language code, no lang parameter is sent.
		if (languageCode != null)
			this.mHttpRequestParamDefaults.put("lang", languageCode);
		
		this.dbHelper = dbHelper;
	}
	
	/**
	 * Callbacks for one API operation; all default to no-ops, so subclasses override only what
	 * they need.
	 */
	protected abstract class OnApiOperationCompleteHandler {
        public void onSuccess() { }
        public void onConnectionSuccessWithError(int statusCode) { }
        public void onFailure(Throwable error, JSONObject response) { }
    }
	
	/**
	 * A JSON handler for endpoints that answer with an object. A failure whose body is text or a
	 * JSON array ends in onFailure(Throwable); it is passed on to onFailure(Throwable, JSONObject)
	 * without a body, where one with no body or a JSON object arrives directly.
	 */
	protected static class JsonObjectResponseHandler extends JsonHttpResponseHandler {
		@Override
		public void onFailure(Throwable error) {
			onFailure(error, (JSONObject) null);
		}
	}
	
	protected final Handler getMainThreadHandler() {
		return this.mMainThreadHandler;
	}
	
	protected AsyncHttpClient getHttpClient() {
		return this.mHttpClient;
	}
	
	/**
	 * Example: "places" becomes the base prefix plus "places/"; a path that already ends in "/" is
	 * not given a second one.
	 */
	protected String createStringURLForEndpoint(String path) {
		
		String urlString = this.mBaseAPIURLString.concat(path);
		
		if (!path.endsWith("/"))
			urlString = urlString.concat("/");
		
		return urlString;

	}
	
	protected RequestParams getStandardParameters() {
		return getStandardParameters(null);
	}
	
	/**
	 * A fresh map per call keeps the stored defaults unchanged, and additional entries with the
	 * same key override them.
	 */
	protected RequestParams getStandardParameters(Map<String, String> additionalParameters) {
	
		HashMap<String, String> params = new HashMap<String, String>();
		params.putAll(this.mHttpRequestParamDefaults);
		
		if (additionalParameters != null)
			params.putAll(additionalParameters);
		
		RequestParams requestParams = new RequestParams(params);
		Log.i(Tag, String.format("Created request params: %s", requestParams.toString()));
		
		return requestParams;
		
	}

}
