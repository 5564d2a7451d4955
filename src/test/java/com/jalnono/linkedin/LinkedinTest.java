/*
 * Checks the LinkedIn linking flow without contacting the service. The link screen's authorization
 * URL is read from its web view, and crafted redirect URLs are fed straight to its WebViewClient.
 * The AsyncTask executor is replaced by a list, so a token exchange is only queued and counted,
 * never run. The second test starts LinkedinActivity with a profile JSON in the "MyData" extra. It
 * checks the displayed name and which picture is fetched from the BackendServer.
 */
package com.jalnono.linkedin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnono.main.AppFlow;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

/**
 * LinkedIn's sign-in and profile API are not rebuilt: the redirect is handed to the web view's
 * client, the token exchange is only queued, and a profile is handed to LinkedinActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedinTest {

    /**
     * The server serves the profile pictures and records which image paths were requested.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppFlow.startBackend();
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    @Test
    public void theLoginScreenStartsLinkingWhoseRedirectWithACodeIsCaught() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        // The login screen is a MainActivity that shows the login_linkedin button.
        Activity login = AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_login), MainActivity.class, a -> a.findViewById(R.id.login_linkedin) != null);
        Activity linking = AppFlow.tap(login, login.findViewById(R.id.login_linkedin), LinkedinLinkActivity.class, a -> true);
        // The event id "1" must be carried through to the link screen's intent.
        assertEquals("1", linking.getIntent().getStringExtra("eventId"));

        WebView web = (WebView) linking.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        String authorize = shadow.getLastLoadedUrl();
        assertTrue(authorize.startsWith("https://www.linkedin.com/oauth/v2/authorization"));
        // The redirect is built from the authorization URL's own redirect_uri and state; for
        // example, state s gives redirect_uri + "/?state=s".
        String redirect = Uri.parse(authorize).getQueryParameter("redirect_uri") + "/?state=" + Uri.parse(authorize).getQueryParameter("state");
        List<Runnable> exchanges = new ArrayList<>();
        // From here on, AsyncTasks are queued into exchanges instead of running, so the list size
        // is the number of exchanges started.
        ShadowPausedAsyncTask.overrideExecutor(exchanges::add);
        WebViewClient client = shadow.getWebViewClient();

        // another state, or no code: swallowed without an exchange
        assertTrue(client.shouldOverrideUrlLoading(web, redirect.replace("state=", "state=x") + "&code=abc"));
        assertTrue(client.shouldOverrideUrlLoading(web, redirect));
        assertTrue(exchanges.isEmpty());
        // A matching state plus a code queues exactly one exchange.
        assertTrue(client.shouldOverrideUrlLoading(web, redirect + "&code=abc"));
        assertEquals(1, exchanges.size());
        // Handling the redirect must not load it, so the last loaded page is still the
        // authorization URL.
        assertEquals(authorize, shadow.getLastLoadedUrl());

        // any other page loads in the same view
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.linkedin.com/uas/login"));
        assertEquals("https://www.linkedin.com/uas/login", shadow.getLastLoadedUrl());

        // the next sign-in sends a state of its own, so the earlier redirect is swallowed there
        Activity again = Robolectric.buildActivity(LinkedinLinkActivity.class, linking.getIntent()).setup().get();
        ShadowWebView next = shadowOf((WebView) again.findViewById(R.id.webView));
        assertNotEquals(Uri.parse(authorize).getQueryParameter("state"), Uri.parse(next.getLastLoadedUrl()).getQueryParameter("state"));
        // The second screen's client rejects the first screen's redirect because the states
        // differ, so the count stays at 1.
        assertTrue(next.getWebViewClient().shouldOverrideUrlLoading(web, redirect + "&code=abc"));
        assertEquals(1, exchanges.size());
    }

    @Test
    public void aHandedProfileShowsItsNameAndLargestPicture() throws Exception {
        String images = server.getBaseUrl() + "/static/";
        // The first name is picked by the preferred locale, language "en" with country "US"
        // (en_US), and joined with the last name. Of the two picture elements, only the last one,
        // large.png, is fetched.
        String profile = "{\"firstName\":{\"localized\":{\"es_ES\":\"Samuel\",\"en_US\":\"Sam\"},"
                + "\"preferredLocale\":{\"country\":\"US\",\"language\":\"en\"}},"
                + "\"lastName\":{\"localized\":{\"en_US\":\"Sample\"}},"
                + "\"profilePicture\":{\"displayImage~\":{\"elements\":["
                + "{\"identifiers\":[{\"identifier\":\"" + images + "small.png\"}]},"
                + "{\"identifiers\":[{\"identifier\":\"" + images + "large.png\"}]}]}}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkedinActivity.class)
                .putExtra("MyData", profile).putExtra("eventId", "1").putExtra("status", "0");

        // The picture loads asynchronously, so the wait holds until the ImageView has a drawable.
        Activity shown = AppFlow.runUntil(AppFlow.start(intent), LinkedinActivity.class,
                a -> ((ImageView) a.findViewById(R.id.linkedin_picture)).getDrawable() != null);
        assertEquals("Sam Sample", ((TextView) shown.findViewById(R.id.linkedin_name)).getText().toString());
        assertTrue(((ImageView) shown.findViewById(R.id.linkedin_picture)).getDrawable() != null);
        assertEquals(1, server.received("/static/large.png").size());
        // received("/static/") lists every static request, and none of them may name the small
        // picture.
        assertFalse(server.received("/static/").toString().contains("small"));
    }
}
