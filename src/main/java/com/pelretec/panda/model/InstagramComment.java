/*
 * Holds one Instagram comment both as a row of the instagramComments table and as a Gson-parsed
 * record. When InstagramCommentDao saves a row, it matches rows by uid rather than by the local
 * _id.
 */
package com.pelretec.panda.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "instagramComments", daoClass = InstagramCommentDao.class)
public class InstagramComment extends BaseObject {

  public static final String COLUMN_AUTOID = "_id";
  public static final String COLUMN_UID = "instagramUid";
  public static final String COLUMN_USER_IMAGE_URL = "userImageUrl";
  public static final String COLUMN_USERNAME = "username";
  public static final String COLUMN_TEXT = "text";
  public static final String COLUMN_CREATED = "created";
  public static final String COLUMN_INSTAGRAM_IMAGE_ID = "instagramImageId";

  @DatabaseField(generatedId = true, columnName = COLUMN_AUTOID)
  public int _id;

  /**
   * Lookup key for InstagramCommentDao.createOrUpdateUID; _id is only the local row key.
   */
  @SerializedName("id")
  @DatabaseField(columnName = COLUMN_UID)
  public String uid;

  @DatabaseField(columnName = COLUMN_USER_IMAGE_URL)
  public String userImageUrl;

  @DatabaseField(columnName = COLUMN_USERNAME)
  public String username;

  @SerializedName("text")
  @DatabaseField(columnName = COLUMN_TEXT)
  public String text;

  @SerializedName("created_time")
  @DatabaseField(columnName = COLUMN_CREATED)
  public Date created;
  
  /**
   * Stores the owning image's _id in instagramImageId. InstagramImage.comments finds its comments
   * through this field by the name "image".
   */
  @DatabaseField(columnName = COLUMN_INSTAGRAM_IMAGE_ID, foreign = true)
  public InstagramImage image;

}
