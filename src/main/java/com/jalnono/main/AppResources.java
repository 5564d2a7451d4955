package com.jalnono.main;

/**
 * Plain aliases of the app's resource ids, grouped by type.
 */
public class AppResources {

    public static class Layout {
        public static final int activity_splash = R.layout.activity_splash;
        public static final int activity_webviewl_inkedin = R.layout.activity_webviewl_inkedin;
        public static final int activity_meeting_detail = R.layout.activity_meeting_detail;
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
        public static final int content_banner = R.id.content_banner;
        public static final int view_banner = R.id.view_banner;
        public static final int margin_layout = R.id.margin_layout;
        public static final int session_detail_title_text = R.id.session_detail_title_text;
        public static final int session_detail_description = R.id.session_detail_description;
        public static final int session_detail_schedule = R.id.session_detail_schedule;
        public static final int session_detail_room = R.id.session_detail_room;
        public static final int session_detail_stream_text = R.id.session_detail_stream_text;
        public static final int session_detail_stream_view = R.id.session_detail_stream_view;
        public static final int attendee_image = R.id.attendee_image;
        public static final int attendee_name = R.id.attendee_name;
        public static final int attendee_company = R.id.attendee_company;
        public static final int attendee_role = R.id.attendee_role;
        public static final int s_action_search = R.id.s_action_search;
        public static final int s_action_filter = R.id.s_action_filter;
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
