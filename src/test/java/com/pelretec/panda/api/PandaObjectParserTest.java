/*
 * Tests how PandaObjectParser turns a place result JSON into database rows: places with opening
 * hours, tags and discount, place groups with their place links, images, and routes with path and
 * colour. JSON is written with single quotes and swapped to double quotes before parsing, and
 * results are read back through the DAOs of db(). The preloading flag decides whether a stored
 * image points to a bundled asset or to its remote URL. A second parse into the same database
 * shows how an update reorders or drops image and group links.
 */
package com.pelretec.panda.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.pelretec.android_lisbon_inside.AppTestCase;
import com.pelretec.panda.model.Image;
import com.pelretec.panda.model.Place;
import com.pelretec.panda.model.PlaceGroup;
import com.pelretec.panda.model.Route;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The parsing rules that preloading and synchronizing rest on (job 14). */
public class PandaObjectParserTest extends AppTestCase {

    /**
     * Splices images into the array as raw JSON text and appends extra before the closing brace,
     * so extra must begin with a comma, e.g. ",'tags':[...]". The place name is the uuid.
     */
    private static String place(String uuid, String images, String extra) {
        return "{'uuid':'" + uuid + "','name':'" + uuid + "','lat':38.7,'lon':-9.1,'created':1400000000,"
                + "'active':true,'address':{'address':'Rua'},'category':{'name':'Food'},'images':[" + images + "]" + extra + "}";
    }

    /**
     * Each call makes a new parser on the shared test database, so two calls behave like a preload
     * followed by a sync. Because of the quote swap, no JSON value here can contain a single
     * quote.
     */
    private PandaObjectParser parse(boolean preloading, String json) throws Exception {
        PandaObjectParser parser = new PandaObjectParser(db());
        parser.setPreloadingOperation(preloading);
        parser.parsePlaceResult(new JSONObject(json.replace('\'', '"')));
        return parser;
    }

    /**
     * Uuids come back in the order getImages returns them, which is the order the tests assert.
     */
    private List<String> imageUuids(Place place) throws Exception {
        List<String> uuids = new ArrayList<String>();
        for (Image image : place.getImages(db())) {
            uuids.add(image.uuid);
        }
        return uuids;
    }

    @Test
    public void openingHoursAreMergedPerDateRangeAndTagsJoined() throws Exception {
        // Both entries share the range 2014-04-24 to 2014-04-25, so they merge under one bold
        // heading. Weekdays shrink to three letters and seconds are dropped from times.
        String hours = ",'tags':['bar','music'],'custom_content':{'discount':'20%','openinghours':["
                + "{'from_date':'2014-04-24','to_date':'2014-04-25','weekdays':['Monday','Tuesday','Wednesday'],"
                + "'from_time':'14:00:00','to_time':'21:00:00'},"
                + "{'from_date':'2014-04-24','to_date':'2014-04-25','weekdays':['Saturday'],'from_time':'10:00:00','to_time':'12:30:00'}]}";
        parse(false, "{'places':[" + place("p1", "", hours) + "]}");

        Place place = db().getPlaceDao().queryForFirstUUID("p1");
        assertEquals("<b>24 Apr 2014 - 25 Apr 2014</b><br>Mon, Tue, Wed: 14:00 - 21:00<br>Sat: 10:00 - 12:30<br>",
                place.openingHours);
        assertEquals("bar,music", place.tags);
        assertEquals("BAR / MUSIC", place.getTagsPresentationString());
        // The short format is the bare discount and the long one appends " discount". A discount
        // of 100% reads Free and Free entry instead.
        assertEquals("20%", place.getPriceWithFormat(Place.PriceFormat.PRICE_FORMAT_SHORT));
        assertEquals("20% discount", place.getPriceWithFormat(Place.PriceFormat.PRICE_FORMAT_LONG));
        place.discount = "100%";
        assertEquals("Free", place.getPriceWithFormat(Place.PriceFormat.PRICE_FORMAT_SHORT));
        assertEquals("Free entry", place.getPriceWithFormat(Place.PriceFormat.PRICE_FORMAT_LONG));
    }

    @Test
    public void entriesWithMissingPartsDoNotStopTheParse() throws Exception {
        // The place has no coordinates, images or custom content. Group 'bad' has no name and a
        // non-numeric order, and route r1 has only a uuid. The valid parts must still be stored.
        parse(false, "{'places':[{'uuid':'p1','name':'P','created':1400000000}],'place_groups':["
                + "{'uid':'bad','order':'first'},{'uid':'g1','name':'G','order':0,'places':['p1']}],"
                + "'routes':[{'uuid':'r1'}]}");

        Place p1 = db().getPlaceDao().queryForFirstUUID("p1");
        assertEquals(0, imageUuids(p1).size());
        // Without custom content there is no discount; a place stored without tags has none.
        assertFalse(p1.isFree());
        p1.tags = null;
        assertEquals("", p1.getTagsPresentationString());
        // Only g1 is stored, with its single link to p1.
        assertEquals(1, db().getPlaceGroupDao().countOf());
        assertEquals(1, db().getPlaceGroupPlaceDao().countOf());
        // Route r1 is stored even though it lists no groups, and its group stays null.
        assertNull(db().getRouteDao().queryForEq(Route.COLUMN_UUID, "r1").get(0).group);
    }

    @Test
    public void imagesAndGroupLinksFollowTheLatestOrder() throws Exception {
        String group = ",'place_groups':[{'uid':'g1','name':'G','order':0,'places':[%s]}]}";
        // Preloading parse: p1 gets images a then b, and g1 gets p1 then p2.
        parse(true, "{'places':[" + place("p1", "{'uuid':'a','large_url':'//h/a'},{'uuid':'b','large_url':'//h/b'}", "")
                + "," + place("p2", "", "") + "]" + String.format(group, "'p1','p2'"));
        Place p1 = db().getPlaceDao().queryForFirstUUID("p1");
        assertEquals(List.of("a", "b"), imageUuids(p1));

        // Update: p1 now lists c then a, with a's URL changed and b gone. g1 lists p2, p1 and an
        // unknown uuid.
        parse(false, "{'places':[" + place("p1", "{'uuid':'c','large_url':'//h/c'},{'uuid':'a','large_url':'//h/a2'}", "")
                + "]" + String.format(group, "'p2','p1','missing'"));
        assertEquals(List.of("c", "a"), imageUuids(p1));
        // Only p1's links to c and a remain; the link to b is removed.
        assertEquals(2, db().getPlaceImageDao().countOf());

        // An image first stored by preloading stays a bundled asset when the server updates it.
        Image a = db().getImageDao().queryForEq(Image.COLUMN_UUID, "a").get(0);
        // The asset URI is built from the uuid plus .jpg, so the new //h/a2 URL is not used.
        assertEquals("assets://content/a.jpg", a.getFullsizeUriString());
        Image c = db().getImageDao().queryForEq(Image.COLUMN_UUID, "c").get(0);
        // The protocol-relative //h/c gets http: prepended.
        assertEquals("http://h/c", c.getFullsizeUriString());

        PlaceGroup g1 = db().getPlaceGroupDao().queryForFirstUID("g1");
        List<String> places = new ArrayList<String>();
        for (Place place : g1.getPlaces(db())) {
            places.add(place.uuid);
        }
        // The unknown uuid 'missing' adds no link, so g1 holds p2 then p1 in the new order.
        assertEquals(List.of("p2", "p1"), places);
        assertEquals(2, db().getPlaceGroupPlaceDao().countOf());
    }

    @Test
    public void routePathIsLatitudeFirstAndColourOpaqueWithoutAlpha() throws Exception {
        // r1's coordinates are longitude first. r2 has no path and a four-element colour.
        parse(false, "{'place_groups':[{'uid':'g1','name':'G','order':0,'places':[]}],'routes':["
                + "{'uuid':'r1','line_width':3,'path':{'coordinates':[[-9.1,38.7],[-9.2,38.8]]},'stroke_color':[255,0,0],'groups':[{'uid':'g1'}]},"
                + "{'uuid':'r2','stroke_color':[0,0,255,128],'groups':[{'uid':'g1'}]}]}");

        Route r1 = db().getRouteDao().queryForEq(Route.COLUMN_UUID, "r1").get(0);
        // The point [-9.1, 38.7] is read as latitude 38.7; the second point gives longitude -9.2.
        assertEquals(38.7, r1.getPathList().get(0).latitude, 0);
        assertEquals(-9.2, r1.getPathList().get(1).longitude, 0);
        // A three-element colour gets alpha 255; a fourth element is the alpha, as r2's 128 shows.
        assertEquals(Color.argb(255, 255, 0, 0), r1.getStrokeColor());
        // The route's group is resolved by uid to the g1 row parsed in the same result.
        assertEquals("g1", db().getPlaceGroupDao().queryForId(r1.group._id).uid);
        Route r2 = db().getRouteDao().queryForEq(Route.COLUMN_UUID, "r2").get(0);
        assertEquals(Color.argb(128, 0, 0, 255), r2.getStrokeColor());
        // Without a path in the JSON, getPathList returns null rather than an empty list.
        assertTrue(r2.getPathList() == null);
    }
}
