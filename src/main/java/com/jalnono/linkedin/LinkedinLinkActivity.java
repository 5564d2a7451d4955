/*
 * Signs a user in to LinkedIn through OAuth in an embedded WebView, then fetches their profile and
 * passes it to the next screen. onCreate clears the cache and cookies and loads the authorization
 * page. The WebView client catches the redirect to the app's redirect address, checks its state
 * against oauthState, and hands the code to AccessTokenTask. That task exchanges the code for a
 * token off the main thread, saves the token in the "user_info" preferences and starts
 * ProfileFetchTask, which sends the token as a bearer header. Once the profile arrives and the
 * activity has resumed, LinkedinActivity starts with the profile JSON, eventId and status.
 */
package com.jalnono.linkedin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.main.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkedinLinkActivity extends BaseActivity {

    /**
     * Set only in onResume and never cleared, so it stays null until the first resume;
     * ProfileFetchTask will not open the next screen while it is null.
     */
    private LinkedinLinkActivity resumedActivity;
    private WebView webView;
    /**
     * Written in AccessTokenTask.onPostExecute before ProfileFetchTask is started, so the bearer
     * header read in that task's doInBackground already has it.
     */
    private String accessToken;
    /**
     * Copied from the launching intent's extras and passed on unchanged to LinkedinActivity; both
     * stay null when there are no extras.
     */
    private String eventId, status;
    // Sent with the authorization request and checked on its redirect; new for each sign-in
    private final String oauthState = UUID.randomUUID().toString();

    /**
     * The request writes no body, so every value the token endpoint needs must already be in
     * urlString's query, as getAccessTokenUrl builds it. Returns "" when the status is not 200 or
     * reading fails, and callers treat "" as failure.
     */
    public static String doPost(String urlString, String method, Uri.Builder params) throws IOException {
        URL url = new URL(urlString);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setReadTimeout(50000);
        conn.setConnectTimeout(55000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
        String response = "";
        // getResponseCode sends the request; any non-200 status skips reading and leaves response
        // as "".
        if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {

            BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        inputStream));
                StringBuilder sb = new StringBuilder();

                String line = null;
                // readLine drops line terminators, so each line gets "\n" back; a one-line JSON
                // body ends with a newline, which JSONObject ignores.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                inputStream.close();
                response = sb.toString();
            } catch (Exception e) {
                AppUtils.printMessageLog("Buffer Error", "Error converting result "
                        + e.toString());
            }
        }
        conn.disconnect();
        return response;
    }

/**
 * The code arrives from the redirect in shouldOverrideUrlLoading, and redirect_uri must equal the
 * one sent in getAuthorizationUrl or the exchange is refused.
 */
private static String getAccessTokenUrl(String code) {
    String url =  "https://www.linkedin.com/oauth/v2/accessToken?" +
            "grant_type=authorization_code" +
            "&code=" + code +
            "&client_id=" + "YOUR_LINKEDIN_CLIENT_ID" +
            "&redirect_uri=" + "https://www.events-app.example" +
            "&client_secret="+ "YOUR_LINKEDIN_CLIENT_SECRET";
    // The URL carries the client secret and the authorization code, so only the endpoint is logged
    Log.i("accessToken URL", "https://www.linkedin.com/oauth/v2/accessToken");
    return url;
}

/**
 * state is this sign-in's random value, which shouldOverrideUrlLoading checks again. redirect_uri
 * must match the one in getAccessTokenUrl exactly.
 */
private static String getAuthorizationUrl(String state) {
    // The r_liteprofile scope covers the first name, last name and picture fields that
    // getProfileUrl later projects.
    String url = "https://www.linkedin.com/oauth/v2/authorization?" +
            "response_type=code" +
            "&client_id=" + "YOUR_LINKEDIN_CLIENT_ID" +
            "&scope=r_liteprofile"  +
            "&state=" + state +
            "&redirect_uri=" + "https://www.events-app.example";
    return url;
}

// The token is sent in the Authorization header, not in the URL
private static final String getProfileUrl(String accessToken) {
    // The projection limits the reply to first and last name and the display image with its
    // playable stream variants.
    return    "https://api.linkedin.com/v2/me?projection=(firstName,lastName,profilePicture(displayImage~:playableStreams))";
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with id webView, which the lookup below casts to WebView.
        setContentView(R.layout.activity_webviewl_inkedin);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            eventId = extras.getString("eventId");
            status = extras.getString("status");
            setActionBarStyle(eventId, this);
        }
        AppUtils.setStatusBarCustomColor(this, eventId);
        hideActionbar(true);

        webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus(View.FOCUS_DOWN);
        // Clearing the cache and all cookies before loading the authorization page stops an
        // earlier LinkedIn session from being reused, so the user signs in afresh each time.
        webView.clearCache(true);
        // On older Android versions, CookieSyncManager must exist before CookieManager is used.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {}
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the redirect address is intercepted. Every other URL is loaded into the
                // same WebView, and every branch returns true, so no navigation leaves the
                // activity.
                if (url.startsWith("https://www.events-app.example")) {
                    Log.i("Authorize", "");
                    Uri uri = Uri.parse(url);
                    String state = uri.getQueryParameter("state");
                    // A redirect without state, with another sign-in's state, or without a code
                    // (for example an error redirect) is swallowed, and the WebView stays on its
                    // current page.
                    if (state != null) {
                        if (!state.equals(oauthState)) {
                            return true;
                        }
                            String authorizationCode = uri.getQueryParameter("code");
                            if (authorizationCode == null) {
                                return true;
                            }
                            String accessTokenUrl = getAccessTokenUrl(authorizationCode);
                            // The exchange runs in an AsyncTask because Android forbids network
                            // calls on the main thread.
                            AccessTokenTask task = new AccessTokenTask();
                            task.execute(accessTokenUrl);
                    return true;
                }
                return true;
                }
                webView.loadUrl(url);
                return true;
            }

        });
        // oauthState is created per instance, so a recreated activity sends a new value, and
        // redirects meant for an earlier instance fail the check.
        String authorizeUrl = getAuthorizationUrl(oauthState);
        webView.loadUrl(authorizeUrl);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        resumedActivity = this;
        super.onResume();
    }

    private class AccessTokenTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // With no URL given, the method skips the request and returns "".
            if (params.length > 0) {
                String url = params[0];
               Uri.Builder builder = new Uri.Builder();
                try {
                    return doPost(url, "POST", builder);
                } catch (IOException e) {
                        AppUtils.printMessage(e.getMessage());
                }

        }
        // After an empty params array or an IOException, "" reaches onPostExecute, fails the
        // access_token check, and the flow stops.
        return "";
    }

        @Override
        protected void onPostExecute(String result) {
            // The response holds the access token, so only its length is logged
            AppUtils.printMessage("Access token response length: " + result.length());
            // Error replies without the access_token key are not parsed, so no token is saved and
            // no profile is fetched.
            if (result.contains("access_token")) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.has("expires_in")) {
                        int expiresIn = json.getInt("expires_in");
                    }
                    accessToken = json.has("access_token") ? json.getString("access_token") : null;
                    // The token is kept in private preferences under "accessToken". commit writes
                    // synchronously on the main thread before the profile fetch starts.
                    SharedPreferences preferences = LinkedinLinkActivity.this.getSharedPreferences("user_info", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("accessToken", accessToken);
                    editor.commit();

                    if (accessToken != null) {
                        String profileUrl = getProfileUrl(accessToken);
                        ProfileFetchTask task = new ProfileFetchTask();
                        task.execute(profileUrl);
                    }
                } catch (JSONException e) {
                    AppUtils.printMessage(e.getMessage());
                }
            }
        }
    }


    private class ProfileFetchTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            if (params.length > 0) {
                String url = params[0];
                // Uses the Apache HTTP client for the GET; the bearer header carries the token
                // instead of the URL.
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(url);
                httpGet.setHeader("Authorization", "Bearer " + accessToken);
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    if (response != null) {
                        // A non-200 status returns null, so onPostExecute starts nothing.
                        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                            String strResponse = EntityUtils.toString(response.getEntity());
                            // Logs the whole profile body, including names and picture URLs.
                            AppUtils.printMessage(strResponse);
                            return new JSONObject(strResponse);
                        } else {
                            return null;
                        }
                    }
                } catch (IOException e) {
                    AppUtils.printMessageLog("Authorize", "Error Http response " + e.getLocalizedMessage());
                } catch (JSONException e) {
                    AppUtils.printMessageLog("Authorize", "Error Http response " + e.getLocalizedMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObj) {
            // Needs a parsed profile and a resumed activity; since resumedActivity is only set in
            // onResume, a task finishing before the first resume is dropped.
            if (jsonObj != null && resumedActivity != null) {
                Intent intent = new Intent(resumedActivity, LinkedinActivity.class);
                intent.putExtra("MyData", jsonObj.toString());
                intent.putExtra("eventId", eventId);
                intent.putExtra("status", status);
                // Started from this activity, which stays open beneath the new screen because
                // nothing here finishes it.
                LinkedinLinkActivity.this.startActivity(intent);
            }
        }
    }


}
