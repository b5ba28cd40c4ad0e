package com.pelretec.panda;

import android.content.Context;
import android.content.Intent;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Provides the capability of content sharing via simple text sharing.
 * Any shareable content has to comply to the ShareableContent interface.
 * The method launchSharingIntent(object) takes a shareable object and starts the sharing
 * procedure by launching a sharing intent (with a chooser title defined at creation of the
 * SharingUtility, "Share" by default) and the shareable text.
 * The following shortcuts can be used inside the sharing text templates:
 * ##LINK## - This shortcut is replaced by the shareable URL.
 * ##NAME## - This shortcut is replaced by the name of the shareable content.
 * ##APPNAME## - Shortcut for adding the name of the application, as passed at creation.
 * ##EVENTSTART## - This shortcut is replaced by the formatted start date of the content.
 * 
 */

public class SharingUtility {
	
	// -----------------------------------------------------------------------------------------------------
	// CONSTANTS
	public static final String SHARE_TEXT_ANCHOR_APPNAME      = "##APPNAME##";
	public static final String SHARE_TEXT_ANCHOR_LINK         = "##LINK##";
	public static final String SHARE_TEXT_ANCHOR_NAME		  = "##NAME##";
	public static final String SHARE_TEXT_ANCHOR_EVENTSTART   = "##EVENTSTART##";

	public interface ShareableContent {
		public ShareableContentType getSharingContentType();
		public ShareableContentMap getShareableContentMap();
	}
	
	public static enum ShareableContentType {
		UNKNOWN,
		PLACE,
		EVENT,
		PLACEGROUP;
		
		/**
		 * Keys must match the object names inside "sharing_texts"; UNKNOWN returns null. A null
		 * type throws NullPointerException in the switch.
		 */
		public static String getStringKey(ShareableContentType type) {
			String key = null;
			
			switch (type) {
				case PLACE:
					key = "places";
					break;
				case PLACEGROUP:
					key = "groups";
					break;
				case EVENT:
					key = "events";
					break;
				default:
					break;
			}
			
			return key;
		}
	}
	
	
	/*
	 * Represents a HashMap that needs to be filled with the contents of the sharable object
	 * so that the necessary text shortcuts can be replaced.
	 */
	public static class ShareableContentMap extends HashMap<String, Object>  {
		/**
		 * Fixed so serialized maps stay compatible across builds of this class.
		 */
		private static final long serialVersionUID = 5728439958766228972L;
		public static final String KEY_NAME = "name";
		/**
		 * Values are cast on read: KEY_NAME and KEY_URL must hold Strings and KEY_STARTDATE a
		 * Date, or a ClassCastException follows.
		 */
		public static final String KEY_URL = "URL";
		public static final String KEY_STARTDATE = "startDate";
	}
	
	
	// -----------------------------------------------------------------------------------------------------
	// MEMBERS
	protected Context mContext;
	
	protected PandaSharingConfiguration mConfiguration;
	protected String mAppName = "";
	/**
	 * Replaced only by a non-null title passed to the constructor.
	 */
	protected String mChooserTitle = "Share";
	protected DateFormat mEventDateTimeFormatter;
	
	
	// -----------------------------------------------------------------------------------------------------
	// METHODS
	public SharingUtility(Context context, PandaSharingConfiguration configuration, String title, String appName) {
		mContext = context;
		mConfiguration = configuration;
		
		if (title != null) {
			mChooserTitle = title;
		}
		
		if (appName != null) {
			mAppName = appName;
		}
		
		// Uses the device default locale and time zone, set once at construction.
		mEventDateTimeFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
	}
	
	/**
	 * Takes a sharable object and starts the sharing procedure.
	 * 
	 * @param sharableObject - Any kind of sharable object.  
	 */
	public void launchSharingIntent(ShareableContent sharableObject) {		
		ShareableContentMap map = sharableObject.getShareableContentMap();
		String shareText = getFinishedShareText(sharableObject.getSharingContentType(), map);					
		// The content name becomes the subject line, empty when absent.
		String title = emptyStringIfNull((String) map.get(ShareableContentMap.KEY_NAME));

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
		
		// The chooser is always shown, even when a default share target exists.
		mContext.startActivity(Intent.createChooser(shareIntent, mChooserTitle));
	}
	
	
	/**
	 * Returns the correct sharing text template based on the given type of content.
	 * Uses the PandaSharingConfiguration to get the text template.
	 * 
	 * @param type - Type of sharing content. Could be place, event or place group.
	 * @return - The text to use for sharing. 
	 */
	protected String getContentSharingTemplate(ShareableContentType type) {
		String textTemplate = mConfiguration.getSharingTextTemplateForContentLanguage(type);
		
		return textTemplate;
	}
	
	
	/**
	 * Returns the finished share text using the given content object.
	 * 
	 * The finished share text is returned by getting the correct sharing text template and 
	 * replacing all your text shortcuts (anchors) 
	 */
	protected String getFinishedShareText(ShareableContentType type, ShareableContentMap contentObject) {
		String shareText = getContentSharingTemplate(type);
		String placeName = emptyStringIfNull((String) contentObject.get(ShareableContentMap.KEY_NAME));
		String linkUrl = emptyStringIfNull((String) contentObject.get(ShareableContentMap.KEY_URL));
		String appName = emptyStringIfNull(mAppName);
		String eventStartString = "";
		// Only events are expected to set a start date; without one ##EVENTSTART## becomes an
		// empty string.
		Date eventDate = (Date)contentObject.get(ShareableContentMap.KEY_STARTDATE);
		if (eventDate != null) {
			eventStartString = mEventDateTimeFormatter.format(eventDate);
		}
		
		// Anchors are replaced in this order, so a name or URL containing a later anchor such as
		// "##APPNAME##" is itself replaced.
		shareText = shareText.replace(SHARE_TEXT_ANCHOR_NAME , placeName);
		shareText = shareText.replace(SHARE_TEXT_ANCHOR_LINK , linkUrl);
		shareText = shareText.replace(SHARE_TEXT_ANCHOR_APPNAME, appName);
		shareText = shareText.replace(SHARE_TEXT_ANCHOR_EVENTSTART, eventStartString);
		
		return shareText;
	}
	
	
	/**
	 * Every missing value maps to "", so unmatched anchors vanish instead of printing "null".
	 */
	protected String emptyStringIfNull(String text) {
		String valueString;
		
		if (text != null) {
			valueString = text;
		} else {
			valueString = "";
		}
		
		return valueString;
	}
	
}
