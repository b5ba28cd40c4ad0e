/*
 * Saves Instagram images keyed by uid and exposes query results as an Android Cursor.
 */
package com.pelretec.panda.model;

import android.database.Cursor;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class InstagramImageDao extends BaseDaoImpl<InstagramImage, Integer> {

  public InstagramImageDao(ConnectionSource connectionSource,
      Class<InstagramImage> dataClass)
      throws SQLException {
    super(connectionSource, dataClass);
  }

  public CreateOrUpdateStatus createOrUpdateUID(InstagramImage image) throws SQLException {
    InstagramImage existingImage =
        queryForFirst(queryBuilder().where()
            .eq(InstagramImage.COLUMN_UID, image.uid).prepare());

    // Reusing the stored _id makes createOrUpdate update that row instead of inserting a duplicate
    // post.
    if (existingImage != null) {
      image._id = existingImage._id;
    }

    return createOrUpdate(image);
  }

  public Cursor getCursorWithQuery(PreparedQuery<InstagramImage> query) {
    Cursor cursor = null;
    CloseableIterator<InstagramImage> iterator = null;
    try {
      iterator = this.iterator(query);
      // The raw results are AndroidDatabaseResults only under ORMLite's Android connection source.
      // The cursor reads the same results that the iterator holds.
      cursor = ((AndroidDatabaseResults) iterator.getRawResults()).getRawCursor();
    } catch (SQLException e) {

    }

    // Null when the query throws, because the SQLException is swallowed.
    return cursor;
  }
}
