/*
 * Picks menu labels straight from the stored title or action, with no lookup, and switches the
 * locale of the app's resources.
 */
package com.jalnono.eccore;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Labels of the menu rows and the language they are shown in.
 */
public class MenuStrings {

    /**
     * The label of a stored menu title; the server sends titles in the requested language.
     */
    public static String getMenuStringFromAction(Context context, String title) {
        return AppUtils.checkForNull(title);
    }

    /**
     * The label of a menu row: its title, or its action when the row has no title.
     */
    public static String getMenuString(String action, Context context, String title) {
        String label = AppUtils.checkForNull(title);
        // An action "chats" with a null title shows "chats". A title that is present always wins.
        return label.equals("") ? AppUtils.checkForNull(action) : label;
    }

    /**
     * Shows the app's own texts in the given language; "" goes back to the device's language.
     */
    public static void setLanguage(Context context, String language) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        // Changes only the locale, on a copy of the current configuration, and updateConfiguration
        // applies it to these resources. For example, "es" makes the Spanish resource texts apply
        // where they exist.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = language.equals("") ? Locale.getDefault() : new Locale(language);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
