/*
 * Persisted and Gson-mapped group of places, stored in the placeGroups table and identified
 * externally by uid. It links to places through PlaceGroupPlace rows and to Route rows through
 * lazily loaded collections. It supplies its name and share link for sharing, and turns its order
 * value into one of a fixed set of icon and pin drawables. getPlaces reads through the DAOs held
 * by the supplied PandaDbHelper.
 */
package com.pelretec.panda.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelretec.android_lisbon_inside.R;
import com.pelretec.panda.SharingUtility;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.List;

@DatabaseTable(daoClass = PlaceGroupDaoImpl.class, tableName = "placeGroups")
public class PlaceGroup implements SharingUtility.ShareableContent {

    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_AUTOID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_ACTIVE = "active";
    public static final String COLUMN_ORDER = "order";
    public static final String COLUMN_ICON_FILENAME = "iconFilename";
    public static final String COLUMN_IMAGE_FILENAME = "imageFilename";
    public static final String COLUMN_SHARELINK = "shareLink";

    @DatabaseField(columnName = COLUMN_AUTOID, generatedId = true)
    public int _id;

    /**
     * uid is the external key that PlaceGroupDaoImpl matches on when upserting; canBeNull false
     * makes a write with a null uid fail.
     */
    @SerializedName("uid")
    @DatabaseField(columnName = COLUMN_UID, canBeNull = false)
    public String uid;

    @SerializedName("name")
    @DatabaseField(columnName = COLUMN_NAME)
    public String name;

    @SerializedName("description")
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    public String description;

    @SerializedName("active")
    @DatabaseField(columnName = COLUMN_ACTIVE)
    public boolean active;

    /**
     * order doubles as the key for choosing icon and pin drawables, and only values 0 to 7 get a
     * distinct image.
     */
    @SerializedName("order")
    @DatabaseField(columnName = COLUMN_ORDER)
    public int order;

    @SerializedName("image")
    @DatabaseField(columnName = COLUMN_IMAGE_FILENAME)
    public String imageFilename;

    /**
     * Without a SerializedName annotation, Gson reads and writes this under its field name
     * iconFilename.
     */
    @DatabaseField(columnName = COLUMN_ICON_FILENAME)
    public String iconFilename;

    @SerializedName("share_link")
    @DatabaseField(columnName = COLUMN_SHARELINK)
    public String shareLink;

    /**
     * Not loaded with the group: with eager false, ORMLite queries the placeGroupPlace rows whose
     * placeGroup column points at this group only when the collection is accessed.
     */
    @ForeignCollectionField(eager = false, foreignFieldName = "placeGroup")
    public ForeignCollection<PlaceGroupPlace> placeGroupPlaces;

    @ForeignCollectionField(eager = false, foreignFieldName = "group")
    public ForeignCollection<Route> childRoutes;

    @Override
    public String toString() {
        // Yields for example "PlaceGroup: Museums", or "PlaceGroup: null" when name is unset.
        return String.format("PlaceGroup: %s", name);
    }

    @Override
    public SharingUtility.ShareableContentMap getShareableContentMap() {
        SharingUtility.ShareableContentMap result = new SharingUtility.ShareableContentMap();

        // Keys are added only for non-null values, so a group with neither a name nor a share link
        // yields an empty map.
        if (name != null) result.put(SharingUtility.ShareableContentMap.KEY_NAME, name);
        if (shareLink != null) result.put(SharingUtility.ShareableContentMap.KEY_URL, shareLink);

        return result;
    }

    @Override
    public SharingUtility.ShareableContentType getSharingContentType() {
        return SharingUtility.ShareableContentType.PLACEGROUP;
    }

    /**
     * Builds a join from places to the link table, with the link builder filtered to rows whose
     * placeGroup equals this group's _id and ordered by the link's order ascending.
     */
    public List<Place> getPlaces(PandaDbHelper dbHelper) throws SQLException {

        PlaceGroupPlaceDaoImpl placeGroupPlaceDao = dbHelper.getPlaceGroupPlaceDao();
        PlaceDaoImpl placeDao = dbHelper.getPlaceDao();

        QueryBuilder<PlaceGroupPlace, Integer> pgpQueryBuilder = placeGroupPlaceDao.queryBuilder();

        pgpQueryBuilder.where().eq(PlaceGroupPlace.COLUMN_PLACE_GROUPID, this._id);
        pgpQueryBuilder.orderBy(PlaceGroupPlace.COLUMN_ORDER, true);
        QueryBuilder<Place, Integer> placeQueryBuilder = placeDao.queryBuilder();

        List<Place> result = placeQueryBuilder.join(pgpQueryBuilder).query();

        return result;
    }

    public int getColor() {
        int result = 0;

        return result;
    }

    public Drawable getIconDrawable(Context context) {
        Drawable result;

        int resID;
        // Maps order 0 to 7 onto the eight numbered icons, so order 3 gives ic_group_four; any
        // other value, such as 9 or a negative order, falls back to the generic ic_group.
        switch (this.order) {
            case 0: resID = R.drawable.ic_group_one; break;
            case 1: resID = R.drawable.ic_group_two; break;
            case 2: resID = R.drawable.ic_group_three; break;
            case 3: resID = R.drawable.ic_group_four; break;
            case 4: resID = R.drawable.ic_group_five; break;
            case 5: resID = R.drawable.ic_group_six; break;
            case 6: resID = R.drawable.ic_group_seven; break;
            case 7: resID = R.drawable.ic_group_eight; break;
            default: resID = R.drawable.ic_group; break;
        }

        result = context.getResources().getDrawable(resID);
        return result;
    }

    public Drawable getMapPinDrawable(Context context) {

        int resID;
        // Uses the same mapping as the icon: order 2 gives ic_pin_three, and anything outside 0 to
        // 7 gives the plain ic_pin.
        switch (this.order) {
            case 0: resID = R.drawable.ic_pin_one; break;
            case 1: resID = R.drawable.ic_pin_two; break;
            case 2: resID = R.drawable.ic_pin_three; break;
            case 3: resID = R.drawable.ic_pin_four; break;
            case 4: resID = R.drawable.ic_pin_five; break;
            case 5: resID = R.drawable.ic_pin_six; break;
            case 6: resID = R.drawable.ic_pin_seven; break;
            case 7: resID = R.drawable.ic_pin_eight; break;
            default: resID = R.drawable.ic_pin; break;
        }

        Drawable result = context.getResources().getDrawable(resID);
        return result;
    }
}
