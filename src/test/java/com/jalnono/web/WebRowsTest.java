/*
 * Robolectric test of the event menu's web rows. A local BackendServer runs for each test and user
 * 10 is stored. Each row is found by the URL kept in its tag_web view tag and tapped. The test
 * checks the shown title and the URL last loaded into web_view, then goes back to the menu. The
 * Twitter and post-event survey rows, which open WebActivity instead, are checked last.
 */
package com.jalnono.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jalnono.eccore.database.EventConfigStore;
import com.jalnono.eccore.request.SurveyRequests;
import com.jalnono.main.AppFlow;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebRowsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /** The menu row whose web tag is the url. */
    private static View row(View view, String url) {
        // Depth-first search that returns the first view in tree order whose tag_web tag equals
        // url, or null. equals is called on url, so a view with no tag never matches and never
        // throws.
        if (url.equals(view.getTag(R.id.tag_web))) {
            return view;
        }
        // The instanceof check sits in the loop condition, so a plain View simply runs no
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), url);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView page(Activity activity) {
        return (WebView) activity.findViewById(R.id.web_view);
    }

    private static void assertPage(Activity shown, String title, String url) {
        assertEquals(title, shown.getTitle().toString());
        // getLastLoadedUrl is the shadow's record of the last loadUrl call, so the check needs no
        // rendered page.
        assertEquals(url, shadowOf(page(shown)).getLastLoadedUrl());
    }

    @Test
    public void eachWebRowOpensItsUrlTitledForItsRow() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        String base = server.getBaseUrl() + "/static/";
        // embed_web, the web row titled "Q&A", qa and 121 (the last three need an attendee)
        String[][] rows = {{"venue.html", "Venue"}, {"qa.html", "Q&A"}, {"questions.html", "Questions"}, {"onetoone.html", "Meetings"}};
        for (String[] r : rows) {
            // The whole decor view is searched for the row. The tap waits until the shown
            // MainActivity has a web_view.
            Activity shown = AppFlow.tap(menu, row(menu.getWindow().getDecorView(), base + r[0]), MainActivity.class, a -> page(a) != null);
            assertPage(shown, r[1], base + r[0]);
            shown.onBackPressed();
            AppFlow.runUntil(shown, MainActivity.class, a -> a.findViewById(R.id.btn_menu_schedule) != null);
            // After back, the title must return to the app name, so a row's title never stays on
            // the menu.
            assertEquals(context.getString(R.string.app_name), shown.getTitle().toString());
        }

        Activity twitter = AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_twitter), WebActivity.class, a -> true);
        assertPage(twitter, "Twitter", base + "twitter.html");

        // The survey row is tapped only once the config store holds a post-event survey for event
        // "1", which arrives from the server after the menu opens.
        AppFlow.runUntil(menu, MainActivity.class, a -> EventConfigStore.getInstance(context).getSurveyPostSession("1") == 1);
        Activity survey = AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_postsurvey), WebActivity.class, a -> true);
        // The expected URL is built by SurveyRequests for event "1" and user "10", so the row must
        // load exactly that page.
        assertPage(survey, "Survey", SurveyRequests.getPostEventSurveysWeb(context, "1", "10"));
    }
}
