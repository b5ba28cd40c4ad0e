/*
 * Maps one row of the images table and one Gson-parsed image record, and builds its full-size and
 * thumbnail URIs. The _isPreloadedContent flag picks the source. Preloaded images resolve to asset
 * paths built from uuid; others resolve to a web address built from url.
 */
package com.pelretec.panda.model;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "images", daoClass = ImageDaoImpl.class)
public class Image extends BaseObject {

  public static final String COLUMN_URL = "url";
  public static final String COLUMN_EXTENSION = "fileExtension";
  public static final String COLUMN_AUTOID = "_id";
  public static final String COLUMN_UUID = "uuid";
  public static final String COLUMN_PRELOADED_ITEM = "isPreloadedContent";

  private static final String ASSETS_URI_FORMAT = "assets://content/%s.jpg";

  @DatabaseField(generatedId = true, columnName = COLUMN_AUTOID )
  public int _id;

  @SerializedName("uuid")
  @DatabaseField(columnName = COLUMN_UUID)
  public String uuid;

  @ForeignCollectionField(eager = false, foreignFieldName = "image")
  protected ForeignCollection<PlaceImage> placeImages;

  @SerializedName("large_url")
  @DatabaseField(columnName = COLUMN_URL)
  public String url;


  @DatabaseField(columnName = COLUMN_EXTENSION)
  public String fileExtension;

  /**
   * Stays false for Gson-parsed records unless it is set. ImageDaoImpl.createOrUpdateUUID copies
   * it from the stored row, so an update keeps the stored value.
   */
  @DatabaseField(columnName = COLUMN_PRELOADED_ITEM)
  public boolean _isPreloadedContent = false;

  public String getFullsizeUriString() {
    if (_isPreloadedContent) {
      return String.format(ASSETS_URI_FORMAT, uuid);
    } else {
      return "http:" + url;
    }
  }

  public String getThumbnailUriString() {
    if (_isPreloadedContent) {
      String filename =  uuid.concat("_thumb");
      return String.format(ASSETS_URI_FORMAT, filename);
    } else {
        return "http:" + url.replace("_collection.", "_medium.");
    }
  }

  public Uri getFullsizeUri() {
    return Uri.parse(getFullsizeUriString());
  }

  public Uri getThumbnailUri() {
    return Uri.parse(getThumbnailUriString());
  }
}
