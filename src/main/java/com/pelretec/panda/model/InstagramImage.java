/*
 * Holds one Instagram post both as a row of the instagramImages table and as a Gson-parsed record,
 * with its comments attached through a foreign collection. InstagramImageDao matches rows by uid
 * when saving. InstagramComment.image points back at this row's _id. Tags are kept in one
 * serialized column and reached through getTags and setTags.
 */
package com.pelretec.panda.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "instagramImages", daoClass = InstagramImageDao.class)
public class InstagramImage extends BaseObject {

  public static final String COLUMN_AUTOID = "_id";
  public static final String COLUMN_UID = "instagramUid";
  public static final String COLUMN_USERNAME = "username";
  public static final String COLUMN_USERIMAGE_URL = "userImageUrl";
  public static final String COLUMN_CREATED = "created";
  public static final String COLUMN_CAPTION = "caption";
  public static final String COLUMN_IMAGE_URL = "imageUrl";
  public static final String COLUMN_IMAGE_URL_THUMB = "imageUrlThumb";
  public static final String COLUMN_LATITUDE = "latitude";
  public static final String COLUMN_LONGITUDE = "longitude";
  public static final String COLUMN_LOCATION_NAME = "locationName";
  public static final String COLUMN_TAGS = "tags";
  public static final String COLUMN_LIKES_COUNT = "likesCount";
  public static final String COLUMN_COMMENTS_COUNT = "commentsCount";
  public static final String COLUMN_URL = "url";

  @DatabaseField(generatedId = true, columnName = COLUMN_AUTOID)
  public int _id;

  // Unique id provided by Instagram
  @SerializedName("id")
  @DatabaseField(columnName = COLUMN_UID)
  public String uid;

  @DatabaseField(columnName = COLUMN_USERNAME)
  public String username;

  @DatabaseField(columnName = COLUMN_USERIMAGE_URL)
  public String userImageUrl;

  @DatabaseField(columnName = COLUMN_CAPTION)
  public String caption;

  @DatabaseField(columnName = COLUMN_IMAGE_URL)
  public String imageUrl;

  @DatabaseField(columnName = COLUMN_IMAGE_URL_THUMB)
  public String imageUrlThumb;

  /**
   * Primitive, so a post without coordinates stores 0.0 rather than null.
   */
  @DatabaseField(columnName = COLUMN_LATITUDE)
  public double latitude;

  @DatabaseField(columnName = COLUMN_LONGITUDE)
  public double longitude;

  @DatabaseField(columnName = COLUMN_LOCATION_NAME)
  public String locationName;

  /**
   * SERIALIZABLE stores the whole String array as one serialized blob, so SQL sees bytes rather
   * than individual tags. The field is protected and is reached through getTags and setTags.
   */
  @DatabaseField(columnName = COLUMN_TAGS, dataType = DataType.SERIALIZABLE)
  protected String[] tagsArray;

  @DatabaseField(columnName = COLUMN_CREATED)
  @SerializedName("created_time")
  public Date created;

  @DatabaseField(columnName = COLUMN_LIKES_COUNT)
  public int likesCount;

  @DatabaseField(columnName = COLUMN_COMMENTS_COUNT)
  public int commentsCount;

  @DatabaseField(columnName = COLUMN_URL)
  @SerializedName("link")
  public String url;

  /**
   * Eager, so querying an image also loads all its comments. It is filled from comment rows whose
   * image column holds this _id.
   */
  @ForeignCollectionField(eager = true, foreignFieldName = "image")
  public ForeignCollection<InstagramComment> comments;

  public String[] getTags() {
    return tagsArray;
  }

  /**
   * Keeps the caller's array itself rather than a copy, so later changes to that array alter this
   * object.
   */
  public void setTags(String[] tags) {
    tagsArray = tags;
  }
}
