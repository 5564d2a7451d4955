/*
 * Reads the profile JSON that was passed in and shows the user's name and profile picture. Parsing
 * errors are only logged, so the screen still opens with whatever fields were set before the
 * error.
 */
package com.jalnono.linkedin;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.BaseActivity;
import com.jalnono.main.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LinkedIn profile that LinkedinLinkActivity fetched (extra "MyData", the profile JSON with
 * localized first and last names and the profile picture's images), for the event in "eventId".
 */
public class LinkedinActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkedin);
        setActionBarStyle(getIntent().getStringExtra("eventId"), this);
        try {
            // A missing or malformed "MyData" ends up in the catch. If the name fails to parse,
            // the picture is skipped too.
            JSONObject profile = new JSONObject(getIntent().getStringExtra("MyData"));
            ((TextView) findViewById(R.id.linkedin_name)).setText(AppUtils.getNameString(localized(profile, "firstName"), localized(profile, "lastName")));
            JSONObject image = profile.optJSONObject("profilePicture");
            // The picture is optional, and without the expanded "displayImage~" key no image is
            // loaded.
            if (image != null && image.has("displayImage~")) {
                // The sizes come smallest first; the last one is shown.
                JSONArray elements = image.getJSONObject("displayImage~").getJSONArray("elements");
                // This is the first identifier of the last size. The JSON calls throw if an
                // element has no identifiers.
                String url = elements.getJSONObject(elements.length() - 1).getJSONArray("identifiers").getJSONObject(0).getString("identifier");
                Picasso.with(this).load(url).into((ImageView) findViewById(R.id.linkedin_picture));
            }
        } catch (JSONException e) {
            AppUtils.printMessage(e.getMessage());
        }
    }

    /**
     * A localized name field in its preferred locale ("en_US"), else its first one.
     */
    private static String localized(JSONObject profile, String field) throws JSONException {
        JSONObject name = profile.getJSONObject(field);
        JSONObject values = name.getJSONObject("localized");
        JSONObject locale = name.optJSONObject("preferredLocale");
        // For example, the preferred locale {"language":"en","country":"US"} gives the key
        // "en_US".
        String key = locale == null ? "" : locale.optString("language") + "_" + locale.optString("country");
        // If there is no preferred locale or no value under its key, the first key in "localized"
        // is used.
        return values.has(key) ? values.getString(key) : values.getString(values.keys().next());
    }
}
