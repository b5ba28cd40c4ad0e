/*
 * Plain ORMLite DAO for PlaceImage rows keyed by integer _id; it inherits all queries and writes
 * from BaseDaoImpl unchanged.
 */
package com.pelretec.panda.model;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class PlaceImageDaoImpl extends BaseDaoImpl<PlaceImage, Integer>  {
    public PlaceImageDaoImpl(ConnectionSource connectionSource, Class<PlaceImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

}
