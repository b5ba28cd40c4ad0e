/*
 * Tests the sync service against the local content server from AppTestCase, and also covers
 * Instagram module fetches and the start-up language rule in PandaConfiguration. Sync tests first
 * preload the bundled content, then bind the service and call synchronize. The last sync date in
 * PreferenceManager limits requests to one per hour, and a failed sync leaves it unchanged.
 * Success is seen through Launcher.hasSynchronized, failures through log lines under the service's
 * tag, and server request counts show whether a request was sent at all. The server is restarted
 * on the same port to change what it answers.
 */
package com.pelretec.panda.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelretec.android_lisbon_inside.AppTestCase;
import com.pelretec.android_lisbon_inside.Launcher;
import com.pelretec.android_lisbon_inside.MainActivity;
import com.pelretec.panda.PandaConfiguration;
import com.pelretec.panda.PreferenceManager;
import com.pelretec.panda.model.InstagramComment;
import com.pelretec.panda.model.InstagramImage;
import com.pelretec.panda.model.Place;
import com.pelretec.panda.model.PlaceGroup;

import contentserver.ContentServer;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Synchronizing with the content server (job 10), Instagram content (job 11), the language rule (job 12). */
public class SyncTest extends AppTestCase {
    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3600000;
    /**
     * The sync date that a fresh preload stores, as the assertion on the preloaded state checks.
     */
    private static final long PRODUCTION_MILLIS = 1700000000000L;
    /**
     * The module id passed to InstagramAPI.getImages; the server's data answer for it.
     */
    private static final String MODULE = "3f6e0a52-instagram-module";

    private PreferenceManager prefs() {
        return new PreferenceManager(app());
    }

    private long lastSync() {
        return prefs().getLastSyncedDate().getTime();
    }

    /**
     * Builds a one-line snapshot of group names in order, place and link counts, and the last sync
     * date. Equal snapshots mean a sync changed nothing.
     */
    private String dbState() throws Exception {
        StringBuilder out = new StringBuilder();
        for (PlaceGroup group : db().getPlaceGroupDao().queryBuilder().orderBy(PlaceGroup.COLUMN_ORDER, true).query()) {
            out.append(group.name).append(" | ");
        }
        return out + "places " + db().getPlaceDao().countOf() + ", links " + db().getPlaceGroupPlaceDao().countOf()
                + ", synced " + lastSync();
    }

    private List<String> placeUuids(String groupUid) throws Exception {
        List<String> uuids = new ArrayList<String>();
        for (Place place : db().getPlaceGroupDao().queryForFirstUID(groupUid).getPlaces(db())) {
            uuids.add(place.uuid);
        }
        return uuids;
    }

    /** Preloads the bundled content as MainActivity does, and binds a fresh sync service. */
    private PandaSyncService.PandaSyncServiceBinder preloadAndBind() throws Exception {
        // The preload sets the last sync date, so waiting for a nonzero date waits for the preload
        // to finish.
        app().getPandaConfiguration().getContentLoader().preloadContentIfNeeded(null);
        await(() -> lastSync() != 0);
        // A fresh service is created for each test. onBind gets null, and its result is cast to
        // the service's binder, whose synchronize starts a sync.
        PandaSyncService service = Robolectric.buildService(PandaSyncService.class).create().get();
        return (PandaSyncService.PandaSyncServiceBinder) service.onBind(null);
    }

    /**
     * Log lines pile up across the test, so count is the running total of failures: 1, then 2,
     * then 3.
     */
    private void awaitSyncFailures(int count) throws Exception {
        // A refused connection is retried by the HTTP client for several seconds before it fails.
        assertTrue("no sync failure", Launcher.runMainLooperUntil(() -> ShadowLog.getLogsForTag(PandaSyncService.Tag).stream()
                .filter(log -> log.msg.contains("did not complete")).count() == count, 30000));
    }

    @Test
    public void mainScreenShowsSynchronizedContent() throws Exception {
        long before = System.currentTimeMillis();
        MainActivity main = startMain();

        // The server's data hold three groups; the preloaded set includes Uptown Lisbon, so these
        // names prove the sync ran.
        await(() -> Launcher.groupNames(main).contains("Estrela"));
        assertEquals("Belém Riverside | Estrela & Bairro Alto | Views & Monuments", Launcher.groupNames(main));
        assertEquals("Castelo de São Jorge", db().getPlaceDao().queryForFirstUUID("e3a1f607").name);
        // The group keeps the place order sent by the server.
        assertEquals(List.of("e3a1f604", "e3a1f607", "e3a1f602"), placeUuids("grp-views"));
        assertTrue(lastSync() >= before && lastSync() <= System.currentTimeMillis());
    }

    @Test
    public void syncWithinTheHourSendsNoRequest() throws Exception {
        PandaSyncService.PandaSyncServiceBinder binder = preloadAndBind();
        // The last sync was 59 minutes ago, so no request should go out. The one-second loop gives
        // a stray request time to reach the server.
        prefs().setLastSyncedDate(new Date(System.currentTimeMillis() - HOUR + 60000));
        binder.synchronize();
        Launcher.runMainLooperUntil(() -> false, 1000);
        assertEquals(0, server.getRequestCount());

        // At 61 minutes the hour has passed, and exactly one request is made.
        prefs().setLastSyncedDate(new Date(System.currentTimeMillis() - HOUR - 60000));
        binder.synchronize();
        await(() -> Launcher.hasSynchronized(app()));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedSyncKeepsContentAndDateAndIsRetried() throws Exception {
        PandaSyncService.PandaSyncServiceBinder binder = preloadAndBind();
        String preloaded = dbState();
        // After preloading, the state shows the bundled groups and the preloaded sync date.
        assertTrue(preloaded, preloaded.contains("Uptown Lisbon") && preloaded.endsWith("synced " + PRODUCTION_MILLIS));
        int port = server.getPort();

        // A server without data for the app answers 404 on the same address.
        server.stop();
        // The server starts with an empty temporary data directory. The property is cleared at
        // once, so the later start uses its usual data.
        System.setProperty("contentserver.data", Files.createTempDirectory("nodata").toString());
        server = ContentServer.start(port);
        System.clearProperty("contentserver.data");
        binder.synchronize();
        awaitSyncFailures(1);
        assertEquals(1, server.getRequestCount());
        assertEquals(preloaded, dbState());

        // A gateway answers with an HTML page, not JSON.
        server.stop();
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        binder.synchronize();
        awaitSyncFailures(2);
        // The gateway is stopped only after the second failure is logged, freeing the port for the
        // no-listener case.
        gateway.stop(0);
        assertEquals(preloaded, dbState());

        // Nothing listens on the port.
        binder.synchronize();
        awaitSyncFailures(3);
        assertEquals(preloaded, dbState());

        // The failures kept the preloaded date, which is more than an hour old, so this
        // synchronize still sends a request. The new server counts only that request.
        server = ContentServer.start(port);
        binder.synchronize();
        await(() -> Launcher.hasSynchronized(app()));
        assertEquals(1, server.getRequestCount());
        // Seven places from the server replace the preloaded content.
        assertTrue(dbState(), dbState().startsWith("Belém Riverside | Estrela & Bairro Alto | Views & Monuments | places 7"));
    }

    @Test
    public void instagramImagesAreStoredOnceWithCommentsAndNote() throws Exception {
        // Index 0 counts completions and index 1 failures; an array lets the anonymous handler and
        // the lambdas change them.
        int[] calls = new int[2];
        InstagramAPI.OnInstagramUpdateCompleteHandler handler = new InstagramAPI.OnInstagramUpdateCompleteHandler() {
            public void onUpdateComplete() {
                calls[0]++;
            }

            public void onUpdateFailed() {
                calls[1]++;
            }
        };
        InstagramAPI api = new InstagramAPI(app(), db());
        // Three images and three comments after both fetches show that the second fetch adds no
        // duplicates.
        for (int fetch = 1; fetch <= 2; fetch++) {
            api.getImages(MODULE, handler);
            // Copies the loop variable into an effectively final local for the lambda.
            int done = fetch;
            await(() -> calls[0] == done);
            assertEquals(3, db().getInstagramImageDao().countOf());
            assertEquals(3, db().getInstagramCommentDao().countOf());
        }
        assertEquals(0, calls[1]);
        assertTrue(db().getInstagramImageDao().queryForEq(InstagramImage.COLUMN_UID, "ig-4").isEmpty());
        InstagramImage image = db().getInstagramImageDao().queryForEq(InstagramImage.COLUMN_UID, "ig-1").get(0);
        assertEquals("ana.lx", image.username);
        assertEquals("Morning light on the tower #lisbon #belem", image.caption);
        assertEquals(128, image.likesCount);
        assertEquals("Torre de Belém", image.locationName);
        assertEquals(38.6916, image.latitude, 1e-9);
        List<String> comments = new ArrayList<String>();
        for (InstagramComment comment : image.comments) {
            comments.add(comment.uid + " " + comment.username + ": " + comment.text);
        }
        assertEquals(List.of("igc-101 miguel_p: Beautiful!", "igc-102 travel.joe: Went there last week @ana.lx"), comments);
        // The note is stored in preferences under the module id.
        assertEquals("Tag your Lisbon photos with #lisboninside to appear here.", prefs().getInstagramNote(MODULE));

        // An unknown module (404) ends the fetch with one callback (the HTTP client reports it as
        // onUpdateFailed) and stores nothing.
        api.getImages("unknown-module", handler);
        // Either callback may end this fetch, so the test waits on the sum reaching three.
        await(() -> calls[0] + calls[1] == 3);
        assertEquals(3, db().getInstagramImageDao().countOf());
        assertNull(prefs().getInstagramNote("unknown-module"));
    }

    @Test
    public void changedSystemLanguageResetsSyncDate() throws Exception {
        // Nulling the singleton makes getInstance run its start-up language check again.
        Field instance = PandaConfiguration.class.getDeclaredField("sharedInstance");
        instance.setAccessible(true);
        Date recent = new Date(System.currentTimeMillis() - 60000);
        // The current language is en. A stored pt differs, so the sync date falls back to the
        // preloaded value; a stored en keeps the recent date.
        for (String last : new String[] {"pt", "en"}) {
            prefs().setLastSystemLanguageCode(last);
            prefs().setLastSyncedDate(recent);
            instance.set(null, null);
            PandaConfiguration.getInstance(app());
            // The first argument is only the failure message.
            assertEquals(last, last.equals("en") ? recent.getTime() : PRODUCTION_MILLIS, lastSync());
            assertEquals("en", prefs().getLastSystemLanguageCode());
        }
    }
}
