package com.pelretec.panda.api;

import android.text.TextUtils;
import android.util.Log;

import com.pelretec.panda.model.Image;
import com.pelretec.panda.model.ImageDaoImpl;
import com.pelretec.panda.model.InstagramComment;
import com.pelretec.panda.model.InstagramCommentDao;
import com.pelretec.panda.model.InstagramImage;
import com.pelretec.panda.model.InstagramImageDao;
import com.pelretec.panda.model.PandaDbHelper;
import com.pelretec.panda.model.Place;
import com.pelretec.panda.model.PlaceDaoImpl;
import com.pelretec.panda.model.PlaceGroup;
import com.pelretec.panda.model.PlaceGroupDaoImpl;
import com.pelretec.panda.model.PlaceGroupPlace;
import com.pelretec.panda.model.PlaceImage;
import com.pelretec.panda.model.PlaceImageDaoImpl;
import com.pelretec.panda.model.Route;
import com.pelretec.panda.model.RouteDao;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PandaObjectParser parses JSON into model objects and stores them through the given DAOs.
 */
public class PandaObjectParser {

    private static final String Tag = "PandaObjectParser";

    protected Gson mGsonParser = null;

    protected PandaDbHelper mDbHelper = null;

    protected boolean mIsPreloadingOperation = false;

    /** public constructor
     */
    public PandaObjectParser(PandaDbHelper theDbHelper)
    {
        mDbHelper = theDbHelper;
        GsonBuilder theBuilder = new GsonBuilder();
        // Date fields go through DateTypeAdapter rather than Gson's default date handling.
        theBuilder.registerTypeAdapter(Date.class, new DateTypeAdapter());
        // Only fields annotated with @SerializedName are deserialized
        theBuilder.addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes theFieldAttrs) {
                // Gson reads only fields carrying @SerializedName, so a model field without it
                // stays at its default unless it is filled by hand below.
                return theFieldAttrs.getAnnotation(SerializedName.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        });
        mGsonParser = theBuilder.create();
    }

    public void setPreloadingOperation(boolean isPreloading) {
        mIsPreloadingOperation = isPreloading;
    }

    public boolean isPreloadingOperation() {
        return mIsPreloadingOperation;
    }

    /** Handles parsing a JSONObject result containing places, place groups and routes.
     * @param theResult A JSONObject result from the response
     */
    public void parsePlaceResult(JSONObject theResult)
    {
        JSONArray placesJsonArray = theResult.optJSONArray("places");
        if(placesJsonArray != null)
        {
            for (int i=0; i < placesJsonArray.length(); i++)
            {
                JSONObject placeJsonObject = placesJsonArray.optJSONObject(i);
                if (placeJsonObject != null)
                    createOrUpdatePlace(placeJsonObject, mDbHelper.getPlaceDao());
            }
        }
        // Groups are parsed after places because group linking looks places up by UUID and skips
        // any not yet stored. Routes come last because they look up their group by uid.
        JSONArray groupsJsonArray = theResult.optJSONArray("place_groups");
        if(groupsJsonArray != null)
        {
            for (int i=0; i < groupsJsonArray.length(); i++)
            {
                JSONObject groupObject = groupsJsonArray.optJSONObject(i);
                if (groupObject != null)
                    createOrUpdatePlaceGroup(groupObject, mDbHelper.getPlaceGroupDao());
            }
        }
        JSONArray routesJsonArray = theResult.optJSONArray("routes");
        if (routesJsonArray != null)
        {
            for (int i=0; i < routesJsonArray.length(); i++)
            {
                JSONObject routeJsonObject = routesJsonArray.optJSONObject(i);
                if (routeJsonObject != null)
                    createOrUpdateRoute(routeJsonObject, mDbHelper.getRouteDao());
            }
        }
    }

    /** Handles parsing a JSONObject of instagram images [rather than place images].
     * @param theResult A JSONObject result from the instagram response
     */
    public void parseInstagramResult(JSONObject theResult)
    {
        JSONObject instagramObjects = theResult.optJSONObject("instagram_objects");
        if (instagramObjects != null)
        {
            JSONArray instagramData = instagramObjects.optJSONArray("data");
            if (instagramData != null)
            {
                for (int i=0; i < instagramData.length(); i++)
                {
                    JSONObject instagramContentObject = instagramData.optJSONObject(i);
                    if (instagramContentObject != null)
                        createOrUpdateInstagramImage(instagramContentObject, mDbHelper.getInstagramImageDao());
                }
            }
        }
    }

    /** Create or update a Place object.
     * @param placeObject A JSONObject representing a place
     * @param dao The Place DAO for DB operations
     */
    public Place createOrUpdatePlace(JSONObject placeObject, PlaceDaoImpl dao) {
        Place place = null;
        try {
            // Gson fills the annotated top-level fields first. The nested values read below then
            // overwrite or complete them.
            place = mGsonParser.fromJson(placeObject.toString(), Place.class);

            // Because the JSON map for Place.addressString doesn't have an address string directly
            // under it, we have to handle it manually here
            JSONObject addressObject = placeObject.optJSONObject("address");
            if (addressObject != null)
                place.addressString = addressObject.optString("address");

            JSONObject categoryObject = placeObject.optJSONObject("category");
            if (categoryObject != null)
                place.category = categoryObject.optString("name", "");

            JSONObject iconsObject = placeObject.optJSONObject("icons");
            if (iconsObject != null)
                place.mapMarkerFilename = iconsObject.optString("map_marker");

            // The fields within the custom_content key are parsed manually; the opening hours
            // are concatenated into structured HTML
            JSONObject customContent = placeObject.optJSONObject("custom_content");
            if (customContent != null) {
                place.discount = customContent.optString("discount");
                JSONArray openingHoursArray = customContent.optJSONArray("openinghours");
                if (openingHoursArray != null)
                    place.openingHours = updateOpeningHours(openingHoursArray);
                place.transport = customContent.optString("transport");
            }

            JSONArray tagsArray = placeObject.optJSONArray("tags");

            // Example: ["cafe","wifi"] is stored as "cafe,wifi". No tags array gives "".
            List<String> tags = new ArrayList<>();

            if (tagsArray != null) {
                for (int i = 0; i < tagsArray.length(); i++) {
                    Object tag = tagsArray.opt(i);
                    if (tag instanceof String)
                        tags.add((String) tag);
                }
            }

            // Assign these tags as a comma-delimited list
            place.tags = TextUtils.join(",", tags);

            // Images are rewritten only when the place row was created or updated.
            Dao.CreateOrUpdateStatus status = dao.createOrUpdateUUID(place);
            if (status.isCreated() || status.isUpdated()) {
                Log.i(Tag, String.format("%s (%f, %f)", place.name, place.latitude,
                        place.longitude));
                // Refresh so that we make sure we have the latest data synchronized with the db
                dao.refresh(place);

                JSONArray imagesArray = placeObject.optJSONArray("images");

                PlaceImageDaoImpl placeImageDao = mDbHelper.getPlaceImageDao();

                if (place != null) {
                    // First delete old references
                    DeleteBuilder<PlaceImage,Integer> deleteBuilder = placeImageDao.deleteBuilder();
                    // All PlaceImage links of this place are removed before re-adding them, so
                    // images dropped from or reordered in the response do not linger. This needs
                    // place._id to be set, which the save and refresh above provide.
                    deleteBuilder.where().eq(PlaceImage.COLUMN_PLACEID, place._id);
                    deleteBuilder.delete();
                }

                // The order is the array index, so non-object entries that are skipped leave gaps
                // in the order values.
                for (int i=0; imagesArray != null && i < imagesArray.length(); i++) {
                    JSONObject placeImageObject = imagesArray.optJSONObject(i);
                    if (placeImageObject != null) {
                        PlaceImage createdOrUpdatedPlaceImage = createOrUpdatePlaceImageForPlace(placeImageObject, placeImageDao, place, i);
                        if (createdOrUpdatedPlaceImage != null)
                            Log.i(Tag, String.format("-- Added place image with order %d", createdOrUpdatedPlaceImage.order));
                    }

                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return place;
    }

    /** openingHours comes in the form of an array of maps, because there can be multiple
     * distinct days/dates for which opening hours data is available. The structure of the
     * openinghours array looks like this:
     * [
     *      {
     *      from_date: 2014-04-24,
     *      to_date: 2014-04-25,
     *      weekdays: [
     *          Monday,
     *          Tuesday,
     *          Wednesday
     *      ],
     *      from_time: 14:00:00,
     *      to_time: 21:00:00
     *      }
     * ]
     * Opening hours that belong to the same date range are merged, each placed on its own
     * line beneath the date range, and the result is returned as an HTML string.
     */
    private String updateOpeningHours(JSONArray openingHoursArray) {
        // Keyed by "fromDate-toDate". A HashMap gives no guaranteed order, so date ranges may
        // appear in the output in a different order than in the input.
        Map<String, Map<String, String>> map = new HashMap<>();

        // Iterate over all opening hours dates
        for (int idx = 0; idx < openingHoursArray.length(); idx++) {
            String sFromDate, sToDate, sFromTime, sToTime; // parsed date strings

            JSONObject openingHourObject = openingHoursArray.optJSONObject(idx);

            if (openingHourObject != null) {
                // weekdays is an array of JSON strings
                JSONArray weekdaysObject = openingHourObject.optJSONArray("weekdays");

                // Because we handle appending weekdays together first, first initialize a single
                // string with all the applicable weekdays, comma-delimited and short-formed.
                StringBuilder stringBuilderWeekDays = new StringBuilder();

                if (weekdaysObject != null) {
                    // For each weekday object, create a comma delimited 3-letter abbreviation of
                    // the day of the week
                    for (int dayIdx = 0; dayIdx < weekdaysObject.length(); dayIdx++) {
                        String day = weekdaysObject.optString(dayIdx);
                        // Each day is cut to its first three characters. For example, "Monday"
                        // becomes "Mon", and [Monday, Tuesday] becomes "Mon, Tue".
                        stringBuilderWeekDays.append(day.substring(0, 3));
                        // Only append a comma separator if needed
                        if (dayIdx != weekdaysObject.length() - 1)
                            stringBuilderWeekDays.append(", ");
                    }
                }

                String weekdays = stringBuilderWeekDays.toString();

                // The value which will replace the one in the map under this key
                Map<String, String> values = new HashMap<>();

                // Extract the date of the hours as strings
                String jsonFromDate = openingHourObject.optString("from_date");
                String jsonToDate = openingHourObject.optString("to_date");

                // We'll use the date strings to construct a unique hash key for the map, after
                // parsing the dates to presentable strings
                sFromDate = sToDate = null;

                // Only parse if the JSONObject returned a value
                if (jsonFromDate != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());

                    try {
                        // If parsing fails, sFromDate stays null and the key below contains the
                        // text "null".
                        Date fromDate = dateFormat.parse(jsonFromDate);

                        // The same parsed date is re-rendered with a new pattern. For example,
                        // "2014-04-24" becomes "24 Apr 2014" in an English locale. Month names
                        // follow the default locale.
                        dateFormat.applyPattern("d LLL yyyy");
                        sFromDate = dateFormat.format(fromDate);
                        values.put("fromDate", sFromDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Only parse if the JSONObject returned a value
                if (jsonToDate != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());
                    try {
                        Date toDate = dateFormat.parse(jsonToDate);

                        dateFormat.applyPattern("d LLL yyyy");
                        sToDate = dateFormat.format(toDate);
                        values.put("toDate", sToDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                sFromTime = sToTime = null;

                String jsonFromTime = openingHourObject.optString("from_time");
                if (jsonFromTime != null) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
                            Locale.getDefault());
                    try {
                        Date fromTime = timeFormat.parse(jsonFromTime);

                        // For example, "14:00:00" becomes "14:00". Seconds are dropped.
                        timeFormat.applyLocalizedPattern("HH:mm");
                        sFromTime = timeFormat.format(fromTime);
                        // Don't add this to the HashMap because it doesn't exist per-date
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                String jsonToTime = openingHourObject.optString("to_time");
                if (jsonToTime != null) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
                            Locale.getDefault());
                    try {
                        Date toTime = timeFormat.parse(jsonToTime);

                        timeFormat.applyLocalizedPattern("HH:mm");
                        sToTime = timeFormat.format(toTime);
                        // Don't add this to the HashMap because it doesn't exist per-date
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The unique, hashable key
                String key = sFromDate + "-" + sToDate;

                // Append the time-range if applicable
                String days = weekdays;
                // For example, "Mon, Tue, Wed: 14:00 - 21:00". A missing start or end time is left
                // out.
                if (sFromTime != null)
                    days += ": " + sFromTime;
                if (sToTime != null)
                    days += " - " + sToTime;

                if (map.containsKey(key)) {
                    // Handle assigning this weekday to the existing weekdays variable
                    Map<String,String> oldValue = map.get(key);
                    String oldDays = oldValue.get("days");
                    // A later entry for the same range is added on its own line under the earlier
                    // ones. The dates from the first entry are kept.
                    oldDays += "<br>" + days;
                    oldValue.put("days", oldDays);

                    map.put(key, oldValue);
                } else {
                    values.put("days", days);
                    map.put(key, values);
                }
            }
        }

        // Now we've reduced the composite array sparse map to a key=value map,
        // construct a single concatenated string from it in HTML we can reuse.
        String result = "";

        // Iterate over and append all the opening hours objects
        for (String key : map.keySet()) {
            Map<String,String> value = map.get(key);
            // String.valueOf turns a missing fromDate into the literal text "null".
            String fromDate = String.valueOf(value.get("fromDate"));
            String toDate = value.get("toDate");
            String days = String.valueOf(value.get("days"));
            result += "<b>" + fromDate;
            // The " - toDate" part is written only when a to date was parsed.
            if (toDate != null) result += " - " + toDate;
            result += "</b><br>";
            // Example block: "<b>24 Apr 2014 - 25 Apr 2014</b><br>Mon, Tue: 14:00 - 21:00<br>".
            result += days + "<br>";
        }

        return result;
    }

    /** Create or update a PlaceGroup object
     * @param placeGroupObject A JSONObject representing a place group
     * @param dao The PlaceGroup DAO for DB operations
     */
    public PlaceGroup createOrUpdatePlaceGroup(JSONObject placeGroupObject, PlaceGroupDaoImpl dao)
    {
        PlaceGroup placeGroup = null;
        try {
            placeGroup = mGsonParser.fromJson(placeGroupObject.toString(), PlaceGroup.class);
            // The group is saved first so that its _id exists for the relation delete and the
            // inserts below.
            dao.createOrUpdateUID(placeGroup);

            // First remove any existing relations with places, since we may have changed the
            // places in a group, or changed the order in which they appear
            DeleteBuilder<PlaceGroupPlace,Integer> deleteBuilder = mDbHelper.getPlaceGroupPlaceDao().deleteBuilder();
            // Relations are cleared by group id before rebuilding. Without this, removed places
            // and old orders would remain.
            deleteBuilder.where().eq(PlaceGroupPlace.COLUMN_PLACE_GROUPID, placeGroup._id);
            deleteBuilder.delete();

            // Now create the many-to-many relation objects from the array of place UUIDs
            try
            {
                // getJSONArray throws when "places" is missing. That is caught below, so the group
                // stays saved with no place links.
                JSONArray placesArray = placeGroupObject.getJSONArray("places");
                if (placesArray != null)
                {
                    for (int i=0; i < placesArray.length(); i++) {
                        String placeUUIDString = placesArray.getString(i);

                        // Find the Place with this UUID
                        Place existingPlace = mDbHelper.getPlaceDao().queryForFirstUUID(placeUUIDString);
                        // UUIDs with no stored place are skipped. Their index is still used as the
                        // order, so gaps can appear.
                        if (existingPlace != null)
                        {
                            PlaceGroupPlace placeGroupPlace = new PlaceGroupPlace();
                            placeGroupPlace.place = existingPlace;
                            placeGroupPlace.placeGroup = placeGroup;
                            placeGroupPlace.order = i;

                            mDbHelper.getPlaceGroupPlaceDao().createOrUpdate(placeGroupPlace);
                        }
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        Log.i(Tag, String.valueOf(placeGroup != null ? placeGroup.name : null));
        return placeGroup;
    }

    /** Create or update a Route object
     * @param routeObject A JSONObject representing a route
     * @param dao The Route DAO for DB operations
     */
    public Route createOrUpdateRoute(JSONObject routeObject, RouteDao dao)
    {
        Route newRoute = null;
        try
        {
            newRoute = mGsonParser.fromJson(routeObject.toString(), Route.class);

            // Set the path
            JSONObject pathObject = routeObject.optJSONObject("path");
            if (pathObject != null)
            {
                JSONArray coordinatesArray = pathObject.optJSONArray("coordinates");
                if (coordinatesArray != null)
                    newRoute.setPath(coordinatesArray);
            }

            // Set the color
            JSONArray strokeColorArray = routeObject.optJSONArray("stroke_color");
            if (strokeColorArray != null)
                newRoute.setStrokeColor(strokeColorArray);

            // Set the group
            JSONArray groupsArray = routeObject.optJSONArray("groups");
            PlaceGroupDaoImpl pgDao = mDbHelper.getPlaceGroupDao();
            // Every group entry overwrites newRoute.group, so the last entry with a uid wins. A
            // uid with no stored group sets it to null.
            for (int i=0; groupsArray != null && i < groupsArray.length(); i++) {

                JSONObject sparseGroupSerialization = groupsArray.optJSONObject(i);
                if (sparseGroupSerialization != null) {
                    String groupUID = sparseGroupSerialization.optString("uid", null);
                    if(groupUID != null)
                        newRoute.group = pgDao.queryForFirstUID(groupUID);

                }
            }

            dao.createOrUpdateUUID(newRoute);
            Log.i(Tag, newRoute.toString());

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        return newRoute;
    }

    /** Create or update an PlaceImage object
     * @param imageObject A JSONObject representing an image
     * @param dao The PlaceImage DAO for DB operations
     * @param order Used for handling the image order
     */
    public PlaceImage createOrUpdatePlaceImageForPlace( JSONObject imageObject,
                                                        PlaceImageDaoImpl dao,
                                                        Place place,
                                                        int order) {
        PlaceImage returnedImage = null;
        Image image = createOrUpdateImage(imageObject, mDbHelper.getImageDao());
        if (image != null) {
            PlaceImage placeImage = new PlaceImage();
            placeImage.image = image;
            placeImage.place = place;
            placeImage.order = order;
            try {
                dao.createOrUpdate(placeImage);
                returnedImage = placeImage;
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return returnedImage;
    }

    /** Create or update a Image object
     * @param imageObject A JSONObject representing an image
     * @param dao The Image DAO for DB operations
     */
    public Image createOrUpdateImage(JSONObject imageObject, ImageDaoImpl dao)
    {
        Image image = null;
        try
        {
            image = mGsonParser.fromJson(imageObject.toString(), Image.class);
            // Images saved during a preload are flagged so they can be told apart from synced
            // content.
            if(isPreloadingOperation())
                image._isPreloadedContent = true;
            Dao.CreateOrUpdateStatus status = dao.createOrUpdateUUID(image);
            if (status.isCreated() || status.isUpdated())
                Log.i(Tag, String.format("--- Added image with uuid [%s] (created: %s; updated: %s)",
                        image.uuid, String.valueOf(status.isCreated()), String.valueOf(status.isUpdated())));
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            image = null;
        }
        return image;
    }

    /** Create or update an InstagramImage object
     * @param imageObject A JSONObject representing an instagram image
     * @param dao The InstagramImage DAO for DB operations
     */
    public InstagramImage createOrUpdateInstagramImage(JSONObject imageObject, InstagramImageDao dao)
    {
        InstagramImage image = null;
        try
        {
            // Check the type; only images are handled, other types are ignored
            String type = imageObject.optString("type");
            // optString returns "" for a missing type, so anything other than "image" is skipped
            // and null is returned.
            if (type.equals("image"))
            {
                // Nested fields are extracted manually below
                image = mGsonParser.fromJson(imageObject.toString(), InstagramImage.class);

                // Set the username and profile picture, which are nested within a "user" key in the JSON response
                JSONObject userObject = imageObject.optJSONObject("user");
                if (userObject != null)
                {
                    image.username = userObject.optString("username");
                    image.userImageUrl = userObject.optString("profile_picture");
                }
                JSONArray tagsArray = imageObject.optJSONArray("tags");
                if (tagsArray != null)
                    image.setTags(mGsonParser.fromJson(tagsArray.toString(),String[].class));

                JSONObject captionObject = imageObject.optJSONObject("caption");
                if (captionObject != null)
                    image.caption = captionObject.optString("text");

                JSONObject imageUrlsObject = imageObject.optJSONObject("images");
                if (imageUrlsObject != null)
                {
                    JSONObject fullsizeObject = imageUrlsObject.optJSONObject("standard_resolution");
                    if (fullsizeObject != null)
                        image.imageUrl = fullsizeObject.optString("url");

                    JSONObject thumbnailObject = imageUrlsObject.optJSONObject("thumbnail");
                    if (thumbnailObject != null)
                        image.imageUrlThumb = thumbnailObject.optString("url");
                }

                // Extract the likes information into top-level values
                JSONObject likesObject = imageObject.optJSONObject("likes");
                if (likesObject != null)
                    image.likesCount = likesObject.optInt("count");

                // Extract the location
                JSONObject locationObject = imageObject.optJSONObject("location");
                if (locationObject != null)
                {
                    // optDouble yields NaN when a coordinate is absent.
                    image.latitude = locationObject.optDouble("latitude");
                    image.longitude = locationObject.optDouble("longitude");
                    image.locationName = locationObject.optString("name");
                }

                // Extract the comments
                JSONObject commentsObject = imageObject.optJSONObject("comments");
                if (commentsObject != null)
                    image.commentsCount = commentsObject.optInt("count");

                // The image is saved before its comments, so each comment's image reference points
                // to a stored row.
                Dao.CreateOrUpdateStatus status = dao.createOrUpdateUID(image);
                if (status.isCreated() || status.isUpdated())
                    Log.i(Tag, String.format("Instagram image %s created", image.uid));

                // Create the comments for the image
                if (commentsObject != null)
                {
                    // Update the comments to keep only the newest count
                    image.commentsCount = commentsObject.optInt("count");

                    JSONArray commentsDataArray = commentsObject.optJSONArray("data");
                    if (commentsDataArray != null)
                    {
                        // This operation is idempotent; if the comments already exist, their attributes will be updated
                        for (int i=0; i < commentsDataArray.length(); i++)
                        {
                            JSONObject commentObject = commentsDataArray.optJSONObject(i);
                            if (commentObject != null)
                            {
                                // Each comment is created or updated by uid, so re-parsing the
                                // same response does not duplicate comments.
                                InstagramComment comment = createOrUpdateInstagramComment(commentObject, image, mDbHelper.getInstagramCommentDao());
                                if (comment != null)
                                    Log.i(Tag, String.format("Created comment [%s] for parent [%s]", comment.uid, image.uid));
                            }
                        }
                    }
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return image;
    }

    public InstagramComment createOrUpdateInstagramComment(JSONObject commentObject, InstagramImage ownerImage, InstagramCommentDao dao)
    {
        InstagramComment comment = null;
        try
        {
            comment = mGsonParser.fromJson(commentObject.toString(), InstagramComment.class);

            JSONObject fromObject = commentObject.optJSONObject("from");
            if (fromObject != null)
            {
                comment.username = fromObject.optString("username");
                comment.userImageUrl = fromObject.optString("profile_picture");
            }

            // associate this comment with the instagram image object
            comment.image = ownerImage;

            // save the comment
            dao.createOrUpdateUID(comment);
        }
        catch(SQLException e)
        {
            e.printStackTrace();
        }
        return comment;
    }
}
