/*
 * Link row placing one Place in one PlaceGroup at a given position, stored in placeGroupPlace. The
 * foreign fields hold only the referenced ids until refreshed, and compareTo sorts links by order
 * ascending.
 */
package com.pelretec.panda.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = PlaceGroupPlaceDaoImpl.class, tableName = "placeGroupPlace")
public class PlaceGroupPlace extends BaseObject implements Comparable<PlaceGroupPlace> {

    public static final String COLUMN_AUTOID = "_id";
    public static final String COLUMN_PLACE_GROUPID = "placeGroup";
    public static final String COLUMN_PLACEID = "place";
    public static final String COLUMN_ORDER = "order";

    @DatabaseField(columnName = COLUMN_AUTOID, generatedId = true)
    public int _id;

    @DatabaseField(columnName = COLUMN_PLACE_GROUPID, foreign = true)
    public PlaceGroup placeGroup;

    @DatabaseField(columnName = COLUMN_PLACEID, foreign = true)
    public Place place;

    @DatabaseField(columnName = COLUMN_ORDER)
    public int order;

    @Override
    public int compareTo(PlaceGroupPlace another) {
        int result = 0;

        // Explicit comparisons rather than subtraction avoid int overflow on extreme orders; equal
        // orders compare as 0.
        if (this.order > another.order) {
            result = 1;
        } else if (this.order < another.order) {
            result = -1;
        }

        return result;
    }
}
