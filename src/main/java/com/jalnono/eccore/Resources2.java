package com.jalnono.eccore;

/**
 * Plain aliases of the app's resource ids, grouped by type.
 */
public class Resources2 {

    public static class DrawableIds {
        public static final int ic_detail_favs = R.drawable.ic_detail_favs;
        public static final int ic_detail_favs_presses = R.drawable.ic_detail_favs_presses;
    }

    public static class MenuIds {
        public static final int main = R.menu.main;
    }

    public static class StringIds {
        public static final int error_on_login = R.string.error_on_login;
        public static final int user_registration_required = R.string.user_registration_required;
        public static final int you_must_be_logged = R.string.you_must_be_logged;
    }
}
