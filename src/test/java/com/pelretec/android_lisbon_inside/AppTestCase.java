package com.pelretec.android_lisbon_inside;

import com.pelretec.panda.PandaApplication;
import com.pelretec.panda.model.PandaDbHelper;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Every test talks to the content server stand-in on loopback, never to the network, and starts
 * from a fresh application, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ContentServer server;
    protected ActivityController<MainActivity> main;

    @Before
    public void startContentServer() throws Exception {
        server = ContentServer.start(0);
        System.setProperty("panda.api.url", server.getBaseUrl());
    }

    @After
    public void stopContentServer() throws Exception {
        server.stop();
        System.clearProperty("panda.api.url");
        Launcher.resetStatics();
    }

    protected PandaApplication app() {
        return (PandaApplication) RuntimeEnvironment.getApplication();
    }

    protected PandaDbHelper db() {
        return app().getDbHelper();
    }

    /** Launches the main screen with the sync service bound, and waits for the first synchronize. */
    protected MainActivity startMain() throws Exception {
        main = Launcher.startMainActivity();
        Launcher.runMainLooperUntil(() -> Launcher.hasSynchronized(app()), Launcher.START_TIMEOUT_MILLIS);
        return main.get();
    }

    /** Runs the main looper until the condition holds, and fails if it never does. */
    protected void await(java.util.function.BooleanSupplier done) throws Exception {
        org.junit.Assert.assertTrue("timed out", Launcher.runMainLooperUntil(done, 10000));
    }
}
