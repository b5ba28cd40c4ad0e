/*
 * Drives the main screen through AppTestCase's startMain, which binds the sync service and waits
 * for the first synchronize against the local content server, then checks what the preloaded
 * content shows in each tab, the welcome screen's first-run behaviour, the map's markers and
 * camera, the more tab's links, and what PandaConfiguration reads from its configuration and the
 * system language. The groups and map tests change rows through the DAOs and then post a
 * DatabaseContentUpdatedEvent on the application's bus, and they expect the screens to redraw
 * before the next assertion, with no looper run in between. Each test starts from a fresh
 * application because AppTestCase resets the statics after it.
 */
package com.pelretec.android_lisbon_inside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.pelretec.panda.PandaConfiguration;
import com.pelretec.panda.PandaGlobal;
import com.pelretec.panda.PandaPreloadedContentLoader;
import com.pelretec.panda.api.DatabaseContentUpdatedEvent;
import com.pelretec.panda.model.Place;
import com.pelretec.panda.model.PlaceGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAbsListView;
import org.robolectric.shadows.ShadowContextImpl;

/** The main screen and its three tabs (jobs 1, 2, 3, 6, 8) and the configuration (job 12). */
public class MainScreenTest extends AppTestCase {

    /**
     * Changing the selected navigation item only queues work; await with an always-true condition
     * idles the main looper exactly once, so whatever the tab change queued has run before the
     * caller reads the title.
     */
    private void selectTab(MainActivity activity, int position) throws Exception {
        activity.getActionBar().setSelectedNavigationItem(position);
        await(() -> true);
    }

    @Test
    public void mainScreenPreloadsShowsTabsAndFollowsTheTabInTitle() throws Exception {
        MainActivity activity = startMain();

        ActionBar actionBar = activity.getActionBar();
        assertEquals(3, actionBar.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(actionBar.getTabAt(i).getIcon());
        }
        // Seven active places are stored by the time startMain returns, after preloading and the
        // first synchronize.
        assertEquals(7, db().getPlaceDao().queryForAllActive().size());
        assertTrue(Launcher.hasSynchronized(app()));
        // Once loading ends, the loading layout is gone and the cube's animation has been stopped,
        // not merely hidden.
        View loading = activity.findViewById(R.id.activity_main_content_loading_layout);
        assertEquals(View.GONE, loading.getVisibility());
        ImageView cube = (ImageView) activity.findViewById(R.id.activity_main_content_loading_imageview);
        assertFalse(((AnimationDrawable) cube.getBackground()).isRunning());

        // The groups tab is selected at launch, so its title shows first; switching back to it at
        // the end checks that a page sets its title again on return, which PandaFragment does from
        // setUserVisibleHint.
        assertEquals("Routes", Launcher.actionBarTitle(activity));
        selectTab(activity, MainActivity.TAB_INDEX_MAP);
        assertEquals("Map", Launcher.actionBarTitle(activity));
        selectTab(activity, MainActivity.TAB_INDEX_MORE);
        assertEquals("More", Launcher.actionBarTitle(activity));
        selectTab(activity, MainActivity.TAB_INDEX_GROUPS);
        assertEquals("Routes", Launcher.actionBarTitle(activity));
    }

    @Test
    public void welcomeOpensOnFirstLaunchAndFromAbout() throws Exception {
        MainActivity activity = startMain();
        // A first launch starts WelcomeActivity on its own, and this call takes that intent off
        // the queue, so later reads see only what comes after it.
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), first.getComponent().getClassName());
        // Building WelcomeActivity from the started intent gives it the extras MainActivity set,
        // so the button shows the first-run label.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get();
        Button done = (Button) welcome.findViewById(R.id.welcome_done_button);
        assertEquals("START", done.getText().toString());
        assertNotNull(((ImageView) welcome.findViewById(R.id.welcome_background_imageview)).getDrawable());
        done.performClick();
        assertTrue(welcome.isFinishing());

        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        welcome = Robolectric.buildActivity(WelcomeActivity.class, about).setup().get();
        // Three intents give three labels: the first-run start, the About menu, and the About
        // intent with first_run set to false.
        assertEquals("Close", ((Button) welcome.findViewById(R.id.welcome_done_button)).getText().toString());
        welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(about).putExtra("first_run", false)).setup().get();
        assertEquals("Got it", ((Button) welcome.findViewById(R.id.welcome_done_button)).getText().toString());

        // The next launch shows no welcome screen.
        MainActivity second = Launcher.startMainActivity().get();
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void groupsTabListsGroupsInOrderOpensAGroupAndScrollsUpOnReselect() throws Exception {
        MainActivity activity = startMain();
        ListView list = (ListView) activity.findViewById(R.id.fragment_groups_listview);
        // Row 0 is the header, so the groups are rows 1 to 3 and groupNames skips the header.
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals("Belém Riverside | Estrela & Bairro Alto | Views & Monuments", Launcher.groupNames(activity));

        // Row 3 is the last group; the opened GroupActivity carries that group's database id,
        // which the test looks up by its UID to compare.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, list.getAdapter().getItemId(3));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        PlaceGroup views = db().getPlaceGroupDao().queryForFirstUID("grp-views");
        assertEquals(GroupActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(views._id, opened.getIntExtra(PandaGlobal.ARGUMENT_CONTENT_AUTOID, -1));

        // The list redraws from the database as soon as the event is posted, so the renamed group
        // shows at once with no looper run.
        views.name = "Miradouros";
        db().getPlaceGroupDao().update(views);
        app().getDbEventBus().post(new DatabaseContentUpdatedEvent());
        assertTrue(Launcher.groupNames(activity).endsWith("| Miradouros"));

        // Reselecting the already selected groups tab smooth-scrolls the list back to position 0;
        // scrolling to 3 first makes that change visible in the shadow's last smooth-scrolled
        // position.
        list.smoothScrollToPosition(3);
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(MainActivity.TAB_INDEX_GROUPS));
        assertEquals(0, ((ShadowAbsListView) shadowOf(list)).getSmoothScrolledPosition());
    }

    @Test
    public void mapTabShowsActivePlacesFittedAndOpensAPlace() throws Exception {
        MainActivity activity = startMain();
        // The test waits until the fragment sets mFirstZoomComplete, after which the camera update
        // can be read.
        selectTab(activity, MainActivity.TAB_INDEX_MAP);
        PlacesMapFragment fragment = activity.mMapTabFragment;
        GoogleMap map = fragment.getMap();
        await(() -> fragment.mFirstZoomComplete);

        assertEquals(7, map.getMarkers().size());
        LatLngBounds bounds = map.getCameraUpdate().getBounds();
        // Checking every marker against the bounds shows the camera was fitted to the markers
        // themselves, and each marker carries a pin icon.
        for (Marker marker : map.getMarkers()) {
            assertNotNull(marker.getIcon());
            assertTrue(bounds.contains(marker.getPosition()));
        }
        assertEquals(100, map.getCameraUpdate().getPadding());

        Marker marker = map.getMarkers().get(0);
        // mMarkerMapping ties each marker to its place, so the info window click can be checked
        // against the right id.
        Place place = fragment.mMarkerMapping.get(marker);
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(place._id, opened.getIntExtra(PandaGlobal.ARGUMENT_CONTENT_AUTOID, -1));

        // New content redraws: an inactive place loses its marker.
        place.active = false;
        db().getPlaceDao().update(place);
        app().getDbEventBus().post(new DatabaseContentUpdatedEvent());
        // The redraw after new content moves the camera with an animation.
        assertEquals(6, map.getMarkers().size());
        assertTrue(map.isCameraAnimated());

        // Clearing the map and reselecting its tab draws the markers again from the database,
        // still six because the place stays inactive.
        map.clear();
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(MainActivity.TAB_INDEX_MAP));
        assertEquals(6, map.getMarkers().size());
    }

    @Test
    public void everyCategoryPinThatRNamesIsABitmapForTheMap() throws Exception {
        Place place = new Place(); // with no created date, which the pin lookup logs
        // Each drawable named ic_pin_ followed by a suffix is tried as the category given by that
        // suffix in upper case, so a new pin resource joins this check without a code change.
        for (Field pin : R.drawable.class.getFields()) {
            if (pin.getName().startsWith("ic_pin_")) {
                place.category = pin.getName().substring("ic_pin_".length()).toUpperCase();
                assertTrue(pin.getName(), place.getMapMarkerDrawable(app(), db()) instanceof BitmapDrawable);
            }
        }
        // A category without a pin of its own, or with a space, gets the generic pin.
        for (String category : new String[] {"Museum", "Fine Dining"}) {
            place.category = category;
            // getCreatedFromResId tells which resource the drawable was loaded from, here the
            // generic pin for both categories.
            assertEquals(category, R.drawable.ic_pin, shadowOf(place.getMapMarkerDrawable(app(), db())).getCreatedFromResId());
        }
    }

    /** A device whose external storage is unavailable. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowNoExternalStorage extends ShadowContextImpl {
        /**
         * Android returns null from getExternalCacheDir when shared storage is unavailable; this
         * shadow forces that for every ContextImpl in the test.
         */
        @Implementation
        protected File getExternalCacheDir() {
            return null;
        }
    }

    @Test
    @Config(shadows = ShadowNoExternalStorage.class)
    public void appStartsWithoutExternalStorage() throws Exception {
        // The app still starts, synchronizes and lists the same groups as with storage.
        assertEquals("Belém Riverside | Estrela & Bairro Alto | Views & Monuments", Launcher.groupNames(startMain()));
    }

    @Test
    public void missingContentAssetStillEndsPreloading() throws Exception {
        // A one-element array lets the anonymous handler set a flag that the lambda below reads,
        // since captured locals must be effectively final.
        boolean[] loaded = new boolean[1];
        // Preloading for the language xx, which has no content asset, still reaches onLoaded, so
        // anything waiting on preloading is released, and no place is written.
        new PandaPreloadedContentLoader(app(), "xx").preloadContentIfNeeded(new PandaPreloadedContentLoader.ContentLoadedHandler() {
            public void onContentWillLoad() {
            }

            public void onLoaded(boolean contentHasChanged) {
                loaded[0] = true;
            }
        });
        await(() -> loaded[0]);
        assertEquals(0, db().getPlaceDao().countOf());
    }

    @Test
    public void moreTabListsConfiguredLinksAndOpensThem() throws Exception {
        MainActivity activity = startMain();
        selectTab(activity, MainActivity.TAB_INDEX_MORE);
        ListView list = activity.mMoreTabFragment.mListView;
        // Six rows: the header, the four links from the configuration and the powered-by footer.
        assertEquals(1 + 4 + 1, list.getAdapter().getCount());
        assertEquals("Visitor information", list.getItemAtPosition(1).toString());

        // A null view is enough for performItemClick here; position 2 is the second link, opened
        // with ACTION_VIEW on its URL.
        list.performItemClick(null, 2, 2);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://transport.example.org/lisbon", link.getDataString());

        // The footer's button opens the business page URL from the string resources.
        activity.findViewById(R.id.listview_footer_poweredby_button).performClick();
        assertEquals(activity.getString(R.string.url_business_page), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "pt")
    public void configurationReadsConfigJsonAndTheSystemLanguage() {
        PandaConfiguration configuration = PandaConfiguration.getInstance(app());
        assertEquals("pt", configuration.getContentLanguageCode());
        assertEquals("lisbon-inside", configuration.getAppIdentifier());
        assertEquals("Lisbon Inside", configuration.getAppName());
        assertEquals(1.0, configuration.getAppVersion(), 0);
        // The initial content production date is read as milliseconds since the epoch.
        assertEquals(new Date(1700000000000L), configuration.getInitialContentProductionDate());
        assertEquals(4, configuration.getMoreLinks().size());
        // The fourth link has no URL; ScreensTest shows it is the Image credits row, which opens a
        // screen of the app rather than a browser.
        assertNull(configuration.getMoreLinks().get(3).stringURL);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void chineseIsSplitByRegionAndFallsBackToTheDefault() {
        PandaConfiguration configuration = PandaConfiguration.getInstance(app());
        assertEquals("en", configuration.getContentLanguageCode());
        assertEquals("zh-Hant", new com.pelretec.panda.PreferenceManager(app()).getLastSystemLanguageCode());
    }
}
