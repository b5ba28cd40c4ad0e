package com.pelretec.panda.model;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class ImageDaoImpl extends BaseDaoImpl<Image, Integer> {

  public ImageDaoImpl(ConnectionSource connectionSource, Class<Image> dataClass)
      throws SQLException {
    super(connectionSource, dataClass);
  }

  /**
   * Creates as new image in the DB if the UUID doesn't match an existing image or updates the existing image if the
   * UUID does match.
   */
  public CreateOrUpdateStatus createOrUpdateUUID(Image image) throws SQLException {
    // Matches on UUID rather than the generated _id, since server copies arrive without a local
    // id.
    Image existingImage = queryForFirst(queryBuilder().where().eq(Image.COLUMN_UUID, image.uuid).prepare());

    if (existingImage != null) {
      // Reusing the row id makes createOrUpdate update that row instead of inserting a duplicate.
      image._id = existingImage._id;
      // Keeps the stored preloaded flag so a server refresh does not turn a bundled asset into a
      // remote image.
      image._isPreloadedContent = existingImage._isPreloadedContent;
    }

    return this.createOrUpdate(image);
  }

}
