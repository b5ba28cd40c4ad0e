/*
 * Plain ORMLite DAO for PlaceGroupPlace link rows keyed by integer _id, adding nothing beyond
 * BaseDaoImpl; PlaceGroup.getPlaces joins through it.
 */
package com.pelretec.panda.model;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class PlaceGroupPlaceDaoImpl extends BaseDaoImpl<PlaceGroupPlace, Integer>  {
    public PlaceGroupPlaceDaoImpl(ConnectionSource connectionSource, Class<PlaceGroupPlace> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

}
