/*
 * Data access for Place rows through ORMLite, keyed by the integer _id. It adds lookups by the
 * uuid column, an upsert that matches on uuid instead of _id, a filter for active rows, and a way
 * to expose a prepared query as a raw Android Cursor.
 */
package com.pelretec.panda.model;

import android.database.Cursor;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class PlaceDaoImpl extends BaseDaoImpl<Place, Integer> {
    public PlaceDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Place.class);
    }

    public PlaceDaoImpl(ConnectionSource connectionSource, Class<Place> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public List<Place> queryForAllActive() throws SQLException {
        return queryForEq(Place.COLUMN_ACTIVE, true);
    }
    /**
     * Looks up a stored row with the same uuid and, if one exists, overwrites data._id with that
     * row's id so createOrUpdate updates it instead of inserting a duplicate. For example, an
     * incoming place whose uuid matches row 12 gets _id 12, and the result reports an update. The
     * passed object is changed in place.
     */
    public Dao.CreateOrUpdateStatus createOrUpdateUUID(Place data) throws SQLException {

        // figure out if we already have this object
        Place existingRecord = queryForFirst(queryBuilder().where().eq(Place.COLUMN_UUID, data.uuid).prepare());

        if (existingRecord != null) {
            // we found it so copy over the id we want to update
            data._id = existingRecord._id;
        }

        // do the create or update now
        return this.createOrUpdate(data);
    }

    public Cursor getCursorWithQuery(PreparedQuery<Place> preparedQuery) {
        CloseableIterator<Place> iterator = null;

        try {
            // the iterator stays open, closing it would close the returned cursor
            iterator = this.iterator(preparedQuery);
            AndroidDatabaseResults res = (AndroidDatabaseResults) iterator.getRawResults();
            android.database.Cursor cursor = res.getRawCursor();
            return cursor;
        }
        catch(SQLException e) {
            // A failed query yields null rather than an exception, so callers must check for null.
            return null;
        }
    }

    public Place queryForFirstUUID (String currentUUID) throws SQLException {
        PreparedQuery<Place> customQuery = queryBuilder().where().eq(Place.COLUMN_UUID, currentUUID).prepare();
        // Returns null when no row has that uuid.
        return queryForFirst(customQuery);
    }
}
