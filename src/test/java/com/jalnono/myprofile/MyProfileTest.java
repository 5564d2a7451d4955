/*
 * Robolectric tests of the profile screen that is reached from the event menu, run against the
 * server held by the Backend rule. open() logs in user 10, taps the menu's my profile row and
 * builds the started MainProfileActivity, keeping its controller in screen so tests can pause and
 * resume it. Tests type into the form and press the save view s_action_filter. They then check the
 * screen and also what the server holds, read back with plain HTTP GETs through get(). The photo
 * tests write PNG files with ImageIO and deliver them as chooser results. They then decode the
 * uploaded image to measure its size.
 */
package com.jalnono.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.Backend;
import com.jalnono.main.AppFlow;
import com.jalnono.main.MainActivity;
import com.jalnono.main.MainProfileActivity;
import com.jalnono.main.R;

import java.io.File;
import java.net.URL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    /**
     * A JUnit rule wraps every test. Its server field is the one queried by get() and received().
     */
    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(). pick() pauses and resumes it around a delivered chooser result, as happens
     * when a real chooser covers the screen.
     */
    private ActivityController<MainProfileActivity> screen;

    /** Logs in the stand-in's user 10, taps the menu's my profile row and shows the screen it starts. */
    private MainProfileActivity open() throws Exception {
        AppFlow.storeUser("10");
        MainActivity menu = AppFlow.openMenu();
        menu.findViewById(R.id.btn_menu_myprofile).performClick();
        // The click may start the activity only later, so this waits for one to be queued. Peek
        // leaves it in the queue for the get call just below.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainProfileActivity.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the new screen the same extras the menu put on
        // it.
        screen = Robolectric.buildActivity(MainProfileActivity.class, started).setup();
        // The save view is taken as the sign that the profile fragment is attached and its form
        // can be used.
        Backend.await(() -> screen.get().findViewById(R.id.s_action_filter) != null);
        return screen.get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, so the screen sees only the final value.
     */
    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private String get(String path) throws Exception {
        // ISO-8859-1 maps every byte to one char and back. Binary PNG bodies therefore survive
        // being held as a String and turned back with getBytes, and ASCII JSON compares as
        // written.
        try (java.io.InputStream in = new URL(backend.server.getBaseUrl() + path).openStream()) {
            return new String(in.readAllBytes(), "ISO-8859-1");
        }
    }

    @Test
    public void myProfileOpensFromTheMenuWithTheStandInsUser() throws Exception {
        MainProfileActivity a = open();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyProfileFragment);
        // The first name is shown from the stored login at once, before the user request has
        // answered.
        assertEquals("Sam", text(a, R.id.my_profile_first_name));

        // the screen asks for the user's data and shows it when it comes back to the front
        Backend.await(() -> "Sample Co".equals(UserDao.getInstance(a).getUser().getCompany()));
        // The fetched company is already stored, but the fields below are filled from the store
        // only when the screen resumes, hence the pause and resume before reading them.
        screen.pause().resume();
        assertEquals("sample@jalnono.test", text(a, R.id.my_profile_email));
        assertEquals("Sample", text(a, R.id.my_profile_last_name));
        assertEquals("Developer", text(a, R.id.my_profile_role));
        assertEquals("+10000000010", text(a, R.id.my_profile_telefono));
        assertEquals("Sample attendee.", text(a, R.id.my_profile_bio));

        // the action bar's menu icon goes back to the event menu
        a.getSupportActionBar().getCustomView().findViewById(R.id.menu_icon).performClick();
        // Tapping the icon finishes the profile and starts MainActivity with the SCREEN extra set
        // to the menu.
        assertTrue(a.isFinishing());
        assertEquals(MainActivity.SCREEN_MENU, shadowOf(app).getNextStartedActivity().getStringExtra(MainActivity.SCREEN));
    }

    @Test
    public void savingSendsTheEditedFieldsToTheStandIn() throws Exception {
        MainProfileActivity a = open();
        type(a, R.id.my_profile_first_name, "Samuel");
        type(a, R.id.my_profile_company, "New Co");
        type(a, R.id.my_profile_lk, "https://linkedin.example/sam");

        a.findViewById(R.id.s_action_filter).performClick();
        // The toast is the only sign that the update finished, so the server's copy is read only
        // after it shows.
        Backend.await(() -> a.getString(R.string.myprofile_updated).equals(ShadowToast.getTextOfLatestToast()));

        String user = get("/api/v1/users/10");
        // The body is passed as the assertion message so that a failure shows what the server
        // holds. Each field is matched as compact JSON text.
        assertTrue(user, user.contains("\"first_name\":\"Samuel\"") && user.contains("\"company\":\"New Co\"")
                && user.contains("\"linkedin_url\":\"https://linkedin.example/sam\""));
        // The edit is also written to the local user store, not only sent.
        assertEquals("Samuel", UserDao.getInstance(a).getUser().getFirst_name());
    }

    @Test
    public void anEmptyFirstNameAndALinkWithoutHttpAreRefused() throws Exception {
        MainProfileActivity a = open();
        // A name of only spaces counts as empty, so blank input is refused like an empty field.
        type(a, R.id.my_profile_first_name, "  ");
        a.findViewById(R.id.s_action_filter).performClick();
        assertEquals(a.getString(R.string.error_no_name_on_myprofile), alert());

        type(a, R.id.my_profile_first_name, "Sam");
        type(a, R.id.my_profile_facebook, "facebook.example/sam");
        a.findViewById(R.id.s_action_filter).performClick();
        assertEquals(a.getString(R.string.error_bad_link_myprofile), alert());

        // Both refusals must send nothing. The pause gives any request that was sent time to reach
        // the server before received() is counted.
        Thread.sleep(500);
        assertEquals(0, backend.server.received("/api/v1/users/10/update_profile").size());
    }

    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aPickedPhotoIsRotatedAndUploadedAsPng() throws Exception {
        MainProfileActivity a = open();
        // the screen asks for the camera and storage as it opens; refused, the change button asks again
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // an interrupted request answers with no results
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, permissions(new String[0], new int[0]));
        // The same request intent is answered again, now with -1
        // (PackageManager.PERMISSION_DENIED) for both permissions in BOTH's order.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, permissions(BOTH, new int[]{-1, -1}));
        a.findViewById(R.id.my_profile_change_pic_btn).performClick();
        // With both refused, the click starts the platform's permission request again rather than
        // the picture chooser.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // Granting through the shadow lets later permission checks pass without another request.
        shadowOf(app).grantPermissions(BOTH);

        pick(a, 1000, 500);
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_profile_rotate_pic_btn).getVisibility());
        a.findViewById(R.id.my_profile_rotate_pic_btn).performClick();
        a.findViewById(R.id.s_action_filter).performClick();

        // the profile loads the photo from the URL the stand-in answered the upload with
        String path = uploaded(1);
        // The server names the n-th stored photo user10-n.png, so this is the first upload. The
        // profile's photo_url must point at that file on the same server.
        assertTrue(get("/api/v1/users/10").contains("\"photo_url\":\"" + backend.server.getBaseUrl() + path + "\""));
        byte[] png = get(path).getBytes("ISO-8859-1");
        assertEquals("\u0089PNG", new String(png, 0, 4, "ISO-8859-1"));
        // picked 1000x500, halved on decoding and kept 500 wide, then turned a quarter
        assertEquals("250x500", size(path));
    }

    @Test
    public void aNewPickDropsTheRotationAndAFailedWriteOrUploadKeepsTheStoredPhoto() throws Exception {
        MainProfileActivity a = open();
        shadowOf(app).grantPermissions(BOTH);
        pick(a, 1000, 500);
        a.findViewById(R.id.my_profile_rotate_pic_btn).performClick();
        pick(a, 600, 1000);
        // Only the second pick is saved and the earlier rotation is dropped. Worked size: 600x1000
        // halves to 300x500, and keeping 500 wide gives a height of 500*500/300 = 833.3, sent as
        // 833.
        a.findViewById(R.id.s_action_filter).performClick();
        // the second picture as picked: 300x500 on decoding, kept 500 wide
        assertEquals("500x833", size(uploaded(1)));

        // the rotated copy cannot be written: the picture is sent unturned
        File angle = new File(Environment.getExternalStorageDirectory(), "angle");
        // Deleting any file there and then making a directory named angle makes the rotated copy's
        // write fail. If the path cannot be cleared, mkdirs returns false and the assertion stops
        // the test.
        angle.delete();
        assertTrue(angle.mkdirs());
        a.findViewById(R.id.my_profile_rotate_pic_btn).performClick();
        a.findViewById(R.id.s_action_filter).performClick();
        // The second upload has the unturned 500x833 size, which shows that the failed write fell
        // back to the picture as picked.
        assertEquals("500x833", size(uploaded(2)));

        // the server refuses the upload: an error shows and the stored photo stays
        String photo = UserDao.getInstance(a).getUser().getPhoto_url();
        // The property moves the app's requests under /gone on the same server. The upload then
        // fails, and the stored photo_url must stay as it was.
        System.setProperty(RequestQueueManager.BACKEND_PROPERTY, backend.server.getBaseUrl() + "/gone");
        a.findViewById(R.id.s_action_filter).performClick();
        Backend.await(() -> a.getString(R.string.error_bad_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(photo, UserDao.getInstance(a).getUser().getPhoto_url());
    }

    /**
     * The permissions the screen asks for, in the same order as the grant results in each results
     * array.
     */
    private static final String[] BOTH = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds the result of the platform's permission request activity: a names array and a grant
     * results array under its extras, with the same index for each permission.
     */
    private static Intent permissions(String[] names, int[] results) {
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
    }

    /** Picks a new picture of this size through the change button's chooser. */
    private void pick(MainProfileActivity a, int width, int height) throws Exception {
        // The width is in the file name so that two picks of different widths in one test are
        // separate files.
        File picked = new File(a.getCacheDir(), "picked" + width + ".png");
        // An all-black RGB image of the given size, written as PNG with the JVM's ImageIO.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
        a.findViewById(R.id.my_profile_change_pic_btn).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Pausing before the result and resuming after follows the lifecycle the screen goes
        // through around a real chooser.
        screen.pause();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        screen.resume();
    }

    /** The path of the count-th photo uploaded, once the profile has loaded it. */
    private String uploaded(int count) {
        String path = "/photos/user10-" + count + ".png";
        // Waits until the server has received a request for the photo, which shows the app loaded
        // the URL it was given.
        Backend.await(() -> !backend.server.received(path).isEmpty());
        return path;
    }

    private String size(String path) throws Exception {
        byte[] png = get(path).getBytes("ISO-8859-1");
        // Decoding with BitmapFactory measures the image as the app sent it.
        Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
        return sent.getWidth() + "x" + sent.getHeight();
    }
}
