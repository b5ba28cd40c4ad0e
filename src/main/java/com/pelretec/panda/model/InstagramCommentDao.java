/*
 * Saves comments keyed by their Instagram uid, so a record fetched again updates its row rather
 * than adding a copy.
 */
package com.pelretec.panda.model;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class InstagramCommentDao extends BaseDaoImpl<InstagramComment, Integer> {

  public InstagramCommentDao(
      ConnectionSource connectionSource, Class<InstagramComment> dataClass)
      throws SQLException {
    super(connectionSource, dataClass);
  }


  /**
   * Creates the comment if its UID is unknown, otherwise updates the existing row with that UID.
   */
  public CreateOrUpdateStatus createOrUpdateUID(InstagramComment comment) throws SQLException {
    InstagramComment existingComment =
        queryForFirst(queryBuilder().where()
            .eq(InstagramComment.COLUMN_UID, comment.uid).prepare());

    // Taking the stored _id makes createOrUpdate update that row. Without a match, _id keeps its
    // value, so a new comment with id 0 is inserted.
    if (existingComment != null) {
      comment._id = existingComment._id;
    }

    return createOrUpdate(comment);
  }
}
