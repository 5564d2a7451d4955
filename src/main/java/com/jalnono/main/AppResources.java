package com.jalnono.main;

/**
 * Plain aliases of the app's resource ids, grouped by type.
 */
public class AppResources {

    public static class Layout {
        public static final int activity_splash = R.layout.activity_splash;
        public static final int activity_webviewl_inkedin = R.layout.activity_webviewl_inkedin;
    }

    public static class Id {
        public static final int back = R.id.back;
        public static final int imgbanner = R.id.imgbanner;
        public static final int spin_kit = R.id.spin_kit;
        public static final int webView = R.id.webView;
        public static final int item_image = R.id.item_image;
        public static final int item_text1 = R.id.item_text1;
        public static final int item_text2 = R.id.item_text2;
        public static final int item_text3 = R.id.item_text3;
        public static final int item_favourite = R.id.item_favourite;
    }

    public static class Drawable {
        public static final int img_user_default = R.drawable.img_user_default;
    }

    public static class Drawable2 {
        public static final int splash = R.drawable.splash;
    }

    public static class StringRes {
        public static final int error_no_connection = R.string.error_no_connection;
    }
}
