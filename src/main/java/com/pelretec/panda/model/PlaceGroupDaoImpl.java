package com.pelretec.panda.model;

import android.database.Cursor;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for groups, adding lookups and upserts keyed by uid.
 */
public class PlaceGroupDaoImpl extends BaseDaoImpl<PlaceGroup, Integer> {
    public PlaceGroupDaoImpl(ConnectionSource connectionSource, Class<PlaceGroup> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Upsert keyed by uid. Reusing the stored _id makes createOrUpdate update that row instead of
     * inserting a duplicate.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateUID(PlaceGroup data) throws SQLException {

        // figure out if we already have this object
        PlaceGroup existingRecord = queryForFirst(queryBuilder().where().eq(PlaceGroup.COLUMN_UID, data.uid).prepare());

        if (existingRecord != null) {
            // we found it so copy over the id we want to update
            data._id = existingRecord._id;
        }

        // do the create or update now
        return this.createOrUpdate(data);
    }

    /**
     * First group with this uid, or null when none matches.
     */
    public PlaceGroup queryForFirstUID (String currentUID) throws SQLException {
        PreparedQuery<PlaceGroup> customQuery = queryBuilder().where().eq(PlaceGroup.COLUMN_UID, currentUID).prepare();
        return queryForFirst(customQuery);
    }
    /**
     * Hands out the raw Android cursor; the caller must close it. Returns null when the query
     * fails.
     */
    public Cursor getCursorWithQuery(PreparedQuery<PlaceGroup> preparedQuery) {
        CloseableIterator<PlaceGroup> iterator = null;

        try {
            // the iterator stays open, closing it would close the returned cursor
            iterator = this.iterator(preparedQuery);
            AndroidDatabaseResults res = (AndroidDatabaseResults) iterator.getRawResults();
            android.database.Cursor cursor = res.getRawCursor();
            return cursor;
        }
        catch(SQLException e) {
            return null;
        }
    }
}
