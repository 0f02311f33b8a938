package com.evtaro.znqsy;

import android.app.Application;

import com.example.movie.server.MovieServer;
import com.seldarel.commonlib.dialog.loading.LoadingDialogManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test: the app prepared ({@link TestApp#prepare}) and a fresh server it points at ({@link TestServer#start}). */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerBackedTest {
    protected Application app;
    protected MovieServer server;

    @Before
    public void startServer() {
        app = TestApp.prepare();
        // A new server per test; the previous test's server was stopped in stopServer, so no state
        // carries over.
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        // The manager is a static that outlives the test; a dialog left to the next test can't be dismissed there.
        LoadingDialogManager.getInstance().dismiss();
        // Stopped after the dialog is dismissed, so any call that dismissal triggers still finds
        // the server.
        server.stop();
    }
}
