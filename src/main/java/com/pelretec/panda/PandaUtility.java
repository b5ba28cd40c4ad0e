/*
 * Static helpers that take a Context and share no state: they start activities (one screen with a
 * content id extra, or a viewer for a URL), decode bundled asset images into bitmaps, make an
 * image cache folder, and turn plain text into styled HTML text.
 */
package com.pelretec.panda;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import com.pelretec.android_lisbon_inside.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PandaUtility {

	/**
	 * The target activity reads the id back from the PandaGlobal.ARGUMENT_CONTENT_AUTOID extra.
	 */
	public static void openActivityWithAutoIdArgument(Context context, Class<?> clazz, int autoId) {
		Intent i = new Intent(context, clazz);
		i.putExtra(PandaGlobal.ARGUMENT_CONTENT_AUTOID, autoId);
	    context.startActivity(i);

	}

	/**
	 * Parses the text with Uri.parse and hands it to the Uri overload.
	 */
	public static void openURL(Context context, String stringURL) {
		openURL(context, Uri.parse(stringURL));
	}
	
	public static void openURL(Context context, Uri uri) {
		  Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW);
		  webBrowserIntent.setData(uri);
		  context.startActivity(webBrowserIntent);
	}
	
	public static void openBusinessPage(Context context) {
		openURL(context, context.getString(R.string.url_business_page));
	}
	
	
	/**
	 * Returns null, after printing the stack trace, when the asset cannot be opened; the two
	 * methods below follow the same steps for their own asset names.
	 */
	public static Bitmap getMoreHeaderImage(Context context) {
		AssetManager assets = context.getAssets();
		Bitmap headerImage = null;
		
		try {
			InputStream open = assets.open("more_header.jpg");
			headerImage = BitmapFactory.decodeStream(open);
			open.close();
		} catch (IOException exception ) {
			exception.printStackTrace();
		}
		
		return headerImage;
	}
	
	public static Bitmap getWelcomeImage(Context context) {
		AssetManager assets = context.getAssets();
		Bitmap headerImage = null;
		
		try {
			InputStream open = assets.open("welcome.jpg");
			headerImage = BitmapFactory.decodeStream(open);
			open.close();
		} catch (IOException exception ) {
			exception.printStackTrace();
		}
		
		return headerImage;
	}
	
	public static Bitmap getGroupHeaderImage(Context context) {
		AssetManager assets = context.getAssets();
		Bitmap headerImage = null;
		
		try {
			InputStream open = assets.open("places_header.jpg");
			headerImage = BitmapFactory.decodeStream(open);
			open.close();
		} catch (IOException exception ) {
			exception.printStackTrace();
		}
		
		return headerImage;
	}
	
	/**
	 * Returns null when external cache storage is unavailable; mkdirs leaves an existing folder as
	 * it is, so repeat calls give the same path.
	 */
	public static File getImageCacheDir(Context context) {
		File cacheDir = context.getApplicationContext().getExternalCacheDir();
		File imageCacheDir = null;
		
		if (cacheDir != null) {
			imageCacheDir = new File(cacheDir.getAbsolutePath() + "/images");
			imageCacheDir.mkdirs();
		}
		
		return imageCacheDir;
	}

	
	public static Spanned spannedStringFromHtmlString(String input) {
		// HTML parsing treats newlines as plain whitespace, so each one becomes a break tag first:
		// "a\nb" turns into "a<br/>b" and shows on two lines.
		String htmlString = input.replace("\n", "<br/>");
		Spanned helpText = Html.fromHtml(htmlString);
		return helpText;
	}
}
