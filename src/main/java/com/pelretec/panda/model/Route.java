/*
 * Persists a map route with ORMLite, keeping its geometry as one serialized double[][] blob whose
 * rows are [latitude, longitude] pairs. Server JSON enters through the JSONArray setters, which
 * convert the path and the RGBA color into the stored forms. The path getters turn the stored rows
 * into LatLng objects for map use. Both path getters return null rather than an empty result when
 * no path has been set.
 */
package com.pelretec.panda.model;

import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * Database model object for routes.
 *
 */
@DatabaseTable(daoClass = RouteDao.class, tableName="routes")
public class Route extends BaseObject {

	public static final String COLUMN_AUTOID = "_id";
	public static final String COLUMN_UUID = "uuid";
	public static final String COLUMN_GROUPID = "group";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CREATED = "created";
	public static final String COLUMN_UPDATED = "updated";
	public static final String COLUMN_ACTIVE = "active";
	public static final String COLUMN_LINEWIDTH = "lineWidth";
	public static final String COLUMN_STROKECOLOR = "strokeColor";
	public static final String COLUMN_DASHPATTERN = "dashPattern";
	/**
	 * The column holds the whole path array serialized as one value, so points cannot be queried
	 * individually.
	 */
	public static final String COLUMN_PATH = "serializedPathArray";


	@DatabaseField(generatedId = true, columnName= COLUMN_AUTOID)
    public int _id;
	
	@SerializedName("uuid")
	@DatabaseField(canBeNull = false, columnName= COLUMN_UUID)
	public String uuid;

	/**
	 * Foreign field: only the referenced group's id is stored in this column.
	 */
	@DatabaseField(columnName=COLUMN_GROUPID, foreign=true)
	public PlaceGroup group;
	
	/**
	 * User-visible name of the route
	 */
	@SerializedName("name")
	@DatabaseField(columnName=COLUMN_NAME)
    public String name;

	@SerializedName("created")
	@DatabaseField(columnName= COLUMN_CREATED)
    public Date created;

	@SerializedName("updated")
	@DatabaseField(columnName= COLUMN_UPDATED)
    public Date updated;

	@SerializedName("active")
	@DatabaseField(columnName= COLUMN_ACTIVE)
    public boolean active;
	
	@SerializedName("line_width")
	@DatabaseField(columnName= COLUMN_LINEWIDTH)
	public double lineWidth;

    @DatabaseField(columnName=COLUMN_STROKECOLOR)
    protected int strokeColor;

    @DatabaseField(columnName=COLUMN_DASHPATTERN)
    protected String dashPattern;

    @DatabaseField(columnName=COLUMN_PATH, dataType = DataType.SERIALIZABLE)
    protected double[][] pathArray;

	/**
	 * Every element of this array holds the GPS coordinates of a point along the route's path geometry
     *
	 * @param path - response from the final API method looks like this
     *               array(2) {
     *                 [0] =>
     *                 array(2) {
     *                       [0] =>
     *                       float(-73.188199996939)
     *                       [1] =>
     *                       float(-38.702600002178)
     *                 }
     *                 ...
     *               }
	 */
    public void setPath(JSONArray path) {

        // A null or empty array leaves any previously stored path untouched.
        if (path != null && path.length() > 0) {

            int len = path.length();
            double[][] pathArr = new double[len][2];

            for (int i=0; i<path.length(); i++) {


                // Entries that are not arrays become (0, 0) rather than being dropped, so row
                // indices stay aligned with the input.
                double lat = 0.0;
                double lng = 0.0;

                JSONArray point = path.optJSONArray(i);
                if (point != null) {
                    // Input pairs are [longitude, latitude] and are swapped here; for example,
                    // [-73.19, -38.70] is stored as the row [-38.70, -73.19].
                    lat = point.optDouble(1, 0);
                    lng = point.optDouble(0,0);
                }

                pathArr[i][0] = lat;
                pathArr[i][1] = lng;

            }
            setPath(pathArr);
        }

    }

    public void setPath(double[][] path) {
        // The array is kept as passed, so later changes to it by the caller alter this route's
        // path.
        this.pathArray = path;
    }

    public LatLng[] getPathArrayLatLng() {

        // Stays null when no path is set, so callers must check before iterating.
        LatLng[] pathArrayCoords = null;
        if (pathArray != null) {
            int pathSize = pathArray.length;

            pathArrayCoords = new LatLng[pathSize];
            for (int i=0; i<pathArray.length; i++) {
                // Column 0 is read as latitude, matching the row order written by
                // setPath(JSONArray).
                LatLng point = new LatLng(pathArray[i][0], pathArray[i][1]);
                pathArrayCoords[i] = point;
            }
        }
        return pathArrayCoords;
	}

    public List<LatLng> getPathList() {
        List<LatLng> pathPoints = null;

        LatLng[] pathArrLat = getPathArrayLatLng();
        if (pathArrLat != null) {
            // The list is fixed-size and backed by the freshly built array, so add or remove calls
            // throw.
            pathPoints = Arrays.asList(pathArrLat);
        }
        return pathPoints;

    }

    public double[][] getPathArray() {
        return pathArray;
    }

    public void setStrokeColor(JSONArray rgba) {

        // Fewer than three components leaves the color unchanged. With exactly three, alpha reads
        // as 255, so [255, 0, 0] gives an opaque red.
        if (rgba != null && rgba.length() >=3) {
            int r = rgba.optInt(0);
            int g = rgba.optInt(1);
            int b = rgba.optInt(2);
            int a = rgba.optInt(3, 255);

            strokeColor = Color.argb(a,r,g,b);

        }
    }

    /**
     * The int is stored unchanged and is expected to already be a packed ARGB color.
     */
    public void setStrokeColor(int rgba) {
        strokeColor = rgba;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public String toString() {
        // String.valueOf prints "null" when the route has no group instead of throwing.
        return String.format("Route: %s; parent group: %s", this.name, String.valueOf(this.group));
    }
}
