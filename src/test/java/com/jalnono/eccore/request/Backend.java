/*
 * A JUnit rule that starts a local HTTP server loaded from a JSON data file for each test. It
 * points the app at that server through the system property named by
 * RequestQueueManager.BACKEND_PROPERTY. Tests build requests with a Calls recorder as listener,
 * queue them on the app's RequestQueueManager, and call await, which idles Robolectric's main
 * looper so that Volley's responses delivered there reach the listener. The property is shared
 * state: before sets it, offline swaps it, and after clears it before stopping the server.
 */
package com.jalnono.eccore.request;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.jalnono.eccore.database.DatabaseHandler;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.listeners.ExtendedResponseListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.listeners.VolleyErrorListener;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.network.RequestQueueManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import backend.BackendServer;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in for one test, points the app at it, queues requests through the
 * app's queue and waits for their answers on the main looper.
 */
public class Backend extends ExternalResource {

    public final Context context = RuntimeEnvironment.getApplication();
    public BackendServer server;
    private NetworkInfo network;

    @Override
    protected void before() throws Throwable {
        // The server is started on port 0, so the URL handed to the app is read back through
        // getBaseUrl rather than fixed.
        server = BackendServer.start(0, "stubs/backend/data.json");
        System.setProperty(RequestQueueManager.BACKEND_PROPERTY, server.getBaseUrl());
    }

    @Override
    protected void after() {
        // Clearing the property keeps later tests in the same JVM from using a server that is
        // about to stop.
        System.clearProperty(RequestQueueManager.BACKEND_PROPERTY);
        server.stop();
    }

    /** Queues the request (null is ignored, as by the app). */
    public void queue(Request<?> request) {
        RequestQueueManager.getInstance(context).addToRequestQueue(request);
    }

    /** Builds a request with a fresh listener, queues it and waits for its first answer. */
    public Calls run(Function<Calls, Request<?>> factory) {
        // A new Calls per run keeps answers to earlier requests out of the returned result.
        Calls calls = new Calls();
        Request<?> request = factory.apply(calls);
        // A factory returning null means it chose not to build a request. run fails on that, so
        // tests that expect null call the factory directly.
        assertNotNull("no request built", request);
        queue(request);
        // Returns after the first response or error. Later callbacks from the same request still
        // land in the returned Calls.
        await(calls::done);
        return calls;
    }

    /**
     * No network (true): no active network, and requests go to a closed port. False goes back
     * online to the stand-in.
     */
    public void offline(boolean offline) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is captured on the first call, while still online, so
        // offline(false) can restore it.
        if (network == null) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(offline ? null : network);
        // Both changes are made: code that checks connectivity sees no network, and any request
        // sent anyway fails to connect.
        System.setProperty(RequestQueueManager.BACKEND_PROPERTY, offline ? "http://127.0.0.1:1" : server.getBaseUrl());
    }

    /** Hands the request this body as the server's answer, on this thread, without sending it. */
    public static void answer(Request<?> request, String body) throws Exception {
        // deliverResponse is protected in Volley's Request, so it is reached by reflection. The
        // body is passed as the response object, so this only suits requests whose response type
        // is String.
        Method deliver = Request.class.getDeclaredMethod("deliverResponse", Object.class);
        deliver.setAccessible(true);
        deliver.invoke(request, body);
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) {
        // Each pass idles the main looper before testing the condition, so responses already
        // posted are delivered first. The 10 ms sleep gives the network threads time between
        // passes.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) fail("no answer within 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interruption becomes an AssertionError, so the test fails instead of waiting
                // on.
                throw new AssertionError(e);
            }
        }
    }

    /** Stores a logged-in user of event 1 with this id and a token. */
    public User login(String id) {
        // Only the id varies between calls, and the token is always "tok". insertUser stores the
        // user for event 1.
        User user = new User(id, "sample", "sample@jalnono.test", "", "", "", "1", "", "", "", "sam", "Sam",
                "Sample", "Developer", "Sample Co", "", "", "1", "", "", "", "", "", "", "", "", "tok", "", "", "1",
                "", "");
        UserDao.getInstance(context).insertUser(user, "1");
        return user;
    }

    /** The first column of a query of the app's database, with its values as parameters. */
    public List<String> column(String sql, String... args) {
        List<String> out = new ArrayList<>();
        // Opens the app's readable database through a new DatabaseHandler and closes it after the
        // cursor has closed. Values are bound through args, for example column("... WHERE eventId
        // = ?", "1").
        SQLiteDatabase db = new DatabaseHandler(context).getHelper().getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) out.add(cursor.getString(0));
        } finally {
            db.close();
        }
        return out;
    }

    /** Records what a request hands its listener. */
    public static class Calls implements ResponseListener, ExtendedResponseListener, VolleyErrorListener {
        /**
         * objects and codes are appended together, so the same index pairs a response with its
         * code.
         */
        public final List<Object> objects = new ArrayList<>();
        public final List<Integer> codes = new ArrayList<>();
        public final List<String> errors = new ArrayList<>();

        @Override
        public void onResponse(Object object, int code) {
            objects.add(object);
            codes.add(code);
        }

        @Override
        public void onResponse(Object object, int code, String id) {
            // The id from the extended callback is dropped, so both response kinds land in the
            // same lists.
            onResponse(object, code);
        }

        @Override
        public void onError(String error) {
            errors.add(error);
        }

        @Override
        public void onError(VolleyError error) {
            // Volley errors are kept as their toString text, which tests compare only by count.
            onError(error.toString());
        }

        public boolean done() {
            return !codes.isEmpty() || !errors.isEmpty();
        }
    }
}
