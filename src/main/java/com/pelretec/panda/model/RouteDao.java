package com.pelretec.panda.model;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Custom Data Access Object for routes.
 *
 */
public class RouteDao extends BaseDaoImpl<Route, Integer>{

	public RouteDao(ConnectionSource connectionSource, Class<Route> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public RouteDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Route.class);
	}

	/**
	 * Attempts to create an object or updates existing one with same UUID.
	 * Note that stored id will not be updated, so object can be saved but value in passed object will be lost.
	 */
    public Dao.CreateOrUpdateStatus createOrUpdateUUID(Route data) throws SQLException {

        // Matches on UUID only; when several rows share it, the first found supplies the id.
        Route existing = queryForFirst(queryBuilder().where().eq(Route.COLUMN_UUID, data.uuid).prepare());
        if (existing != null)
            data._id = existing._id;
        return createOrUpdate(data);
	}
}
