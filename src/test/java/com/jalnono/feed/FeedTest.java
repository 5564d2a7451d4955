/*
 * Drives the feed screens through the app. Feed nodes are written with FirebaseTree.write and read
 * back with read, and a BackendServer serves the post images. Each test starts from an emptied
 * database, a running backend and stored user 10, then opens the feed from the main menu through
 * AppFlow and inspects the adapter items. The posts() helper seeds two visible posts by user 11,
 * one hidden post and one comment. The list, row and post helpers read whichever screen is passed
 * in, because the feed and comments screens use the same list id.
 */
package com.jalnono.feed;

import static com.jalnono.chat.FirebaseTree.read;
import static com.jalnono.chat.FirebaseTree.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.model.FeedComments;
import com.jalnono.eccore.model.FeedMessage;
import com.jalnono.main.AppFlow;
import com.jalnono.main.MainActivity;
import com.jalnono.main.R;

import java.util.Map;

import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The event feed over the Firebase stand-in's tree: posts, comments, the full image, the badge.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The server is kept so that tearDown can stop it and so that posts() can build image URLs on
     * it.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // The database is reset first so that nodes written by an earlier test cannot leak into
        // this one.
        FirebaseDatabase.resetForTests();
        server = AppFlow.startBackend();
        // User 10 is the signed-in user, so the posts by user 11 count as someone else's.
        AppFlow.storeUser("10");
    }

    @After
    public void tearDown() {
        AppFlow.stopBackend(server);
    }

    /** Alex's (11) two posts, the newer with an image, and a hidden one between them. */
    private void posts() {
        // The timestamps rise from -A1 to -A3, which gives the newest-first order checked later:
        // "Second", then "First".
        write("feeds/1/-A1", new FeedMessage("11", "First", "", 1700000000L, false));
        // Its last argument is true, and openFeed(2) expects this post to be left out of the list.
        write("feeds/1/-A2", new FeedMessage("11", "Hidden", "", 1700000050L, true));
        // The image URL points at the local server, so the full-screen test can load it and the
        // server can count the fetch.
        write("feeds/1/-A3", new FeedMessage("11", "Second", server.getBaseUrl() + "/static/user11.png", 1700000100L, false));
        // The comment sits under -A1's comments node, so that post's comment screen opens with one
        // item.
        write("feeds/1/-A1/comments/-A4", new FeedComments("Nice", "11", 1700000001L));
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.messageRecyclerView);
    }

    /** The row the feed's adapter draws for a post (its clicks work as on screen). */
    private static View row(Activity feed, int position) {
        // Passing null as the convertView builds a fresh row each time, so clicks on its children
        // reach the adapter's own listeners.
        return list(feed).getAdapter().getView(position, null, list(feed));
    }

    private static String post(Activity feed, int position) {
        // This assumes FeedMessage items, so it fits only the feed screen; the comments screen
        // holds FeedComments.
        return ((FeedMessage) list(feed).getAdapter().getItem(position)).getMessage();
    }

    private static Activity openFeed(int posts) throws Exception {
        MainActivity menu = AppFlow.openMenu();
        // Feed data arrives asynchronously, so the tap waits until the adapter holds exactly the
        // expected number of posts.
        return AppFlow.tap(menu, menu.findViewById(R.id.btn_menu_feed), MainFeedActivity.class,
                a -> list(a).getAdapter().getCount() == posts);
    }

    /**
     * Publishing from the compose screen finishes it. Its result is then handed to the feed by
     * hand, and the feed must show the new post first, carrying user 10.
     */
    @Test
    public void theFeedShowsVisiblePostsNewestFirstAndAPostFromTheComposeScreen() throws Exception {
        posts();
        Activity feed = openFeed(2);
        assertEquals("Second", post(feed, 0));
        assertEquals("First", post(feed, 1));

        Activity compose = AppFlow.tap(feed, AppFlow.actionItem(feed.getWindow().getDecorView(), R.id.s_action_filter),
                FeedMessageActivity.class, a -> true);
        ((EditText) compose.findViewById(R.id.feed_message_text)).setText("Hello all");
        compose.findViewById(R.id.feed_message_publish).performClick();
        assertTrue(compose.isFinishing());
        // Robolectric does not pass results between activities on its own, so compose's result
        // intent is delivered to the feed here.
        shadowOf(feed).receiveResult(compose.getIntent(), Activity.RESULT_OK, shadowOf(compose).getResultIntent());
        AppFlow.runUntil(feed, MainFeedActivity.class, a -> list(a).getAdapter().getCount() == 3);

        assertEquals("Hello all", post(feed, 0));
        assertEquals("10", ((FeedMessage) list(feed).getAdapter().getItem(0)).getUser());
    }

    /**
     * Row 1 is "First", the post that has one comment. A blank message must add nothing; "Great
     * talk" must show in the adapter and be written under the post's comments node.
     */
    @Test
    public void aPostsCommentsOpenAndTakeANewCommentButNotABlankOne() throws Exception {
        posts();
        Activity feed = openFeed(2);
        Activity comments = AppFlow.tap(feed, row(feed, 1).findViewById(R.id.feed_item_comments),
                MainCommentsFeedActivity.class, a -> list(a).getAdapter() != null);
        assertEquals(1, list(comments).getAdapter().getCount());

        ((EditText) comments.findViewById(R.id.editTextMessage)).setText("   ");
        comments.findViewById(R.id.buttonMessage).performClick();
        ((EditText) comments.findViewById(R.id.editTextMessage)).setText("Great talk");
        comments.findViewById(R.id.buttonMessage).performClick();
        // Idling lets the database change reach the adapter before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list(comments).getAdapter().getCount());
        assertEquals(2, ((Map<?, ?>) read("feeds/1/-A1/comments")).size());
        assertEquals("Great talk", ((FeedComments) list(comments).getAdapter().getItem(1)).getMessage());

        // once the screen is closed, later comments no longer reach it
        AppFlow.close(comments);
        write("feeds/1/-A1/comments/-A6", new FeedComments("Agreed", "11", 1700000002L));
        assertEquals(2, list(comments).getAdapter().getCount());
    }

    /**
     * Built with no extras, the comments screen finishes itself in create. After the user is
     * deleted, the feed shows its no-results view and the registration alert, and back finishes
     * it.
     */
    @Test
    public void withoutAUserTheFeedOpensEmptyAndCommentsWithoutAPostClose() throws Exception {
        posts();
        AppFlow.openMenu();
        assertTrue(Robolectric.buildActivity(MainCommentsFeedActivity.class).create().get().isFinishing());

        UserDao.getInstance(RuntimeEnvironment.getApplication()).deleteUser();
        Activity feed = AppFlow.start(new Intent(RuntimeEnvironment.getApplication(), MainFeedActivity.class));
        assertEquals(View.VISIBLE, feed.findViewById(R.id.feed_no_results).getVisibility());
        assertEquals(feed.getString(R.string.user_registration_required),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        feed.onBackPressed();
        assertTrue(feed.isFinishing());
    }

    /**
     * Row 0 is "Second", the only post with an image; the wait holds until the full-screen view
     * has a drawable.
     */
    @Test
    public void aPostsImageOpensFullScreen() throws Exception {
        posts();
        Activity feed = openFeed(2);
        Activity image = AppFlow.tap(feed, row(feed, 0).findViewById(R.id.feed_item_image),
                FullImageActivity.class, a -> ((ImageView) a.findViewById(R.id.feedimage)).getDrawable() != null);
        assertNotNull(((ImageView) image.findViewById(R.id.feedimage)).getDrawable());
    }

    /**
     * The badge is GONE before any new post. A post by user 11 written while the menu is open must
     * make it VISIBLE once the menu has processed the node.
     */
    @Test
    public void aNewPostBySomeoneElseLightsTheFeedBadge() throws Exception {
        MainActivity menu = AppFlow.openMenu();
        assertEquals(View.GONE, menu.findViewById(R.id.btn_menu_feed).findViewById(R.id.ic_alert).getVisibility());

        write("feeds/1/-A5", new FeedMessage("11", "News", "", 1700000200L, false));
        AppFlow.runUntil(menu, MainActivity.class, a -> true);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_menu_feed).findViewById(R.id.ic_alert).getVisibility());
    }
}
