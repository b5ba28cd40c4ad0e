/*
 * Link row attaching one Image to one Place at a position given by order, stored in placeImages;
 * sorting a list of these with compareTo puts lower order first.
 */
package com.pelretec.panda.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(daoClass = PlaceImageDaoImpl.class, tableName = "placeImages")
public class PlaceImage extends BaseObject implements Comparable<PlaceImage> {

    public static final String COLUMN_AUTOID = "_id";
    public static final String COLUMN_PLACEID = "place";
    public static final String COLUMN_IMAGEID = "image";
    public static final String COLUMN_ORDER = "order";

    @DatabaseField(columnName = COLUMN_AUTOID, generatedId = true)
    public int _id;

    @DatabaseField(columnName = COLUMN_PLACEID, foreign = true)
    public Place place;

    @DatabaseField(columnName = COLUMN_IMAGEID, foreign = true)
    public Image image;

    @DatabaseField(columnName = COLUMN_ORDER)
    public int order;

    @Override
    public int compareTo(PlaceImage another) {
        int result = 0;

        // Compares with explicit branches instead of subtracting, so values near the int limits
        // cannot overflow; ties return 0 and keep their relative order in a stable sort.
        if (this.order > another.order) {
            result = 1;
        } else if (this.order < another.order) {
            result = -1;
        }

        return result;
    }
}
