/*
 * Lets the signed-in user view and edit their profile for one event and replace their photo. The
 * fields are filled from the locally stored user by refreshInfo on each resume. The save item in
 * the options menu sends the edited fields through the shared request queue, and when a picture is
 * stored it also posts that picture as a multipart PNG with OkHttp. A picked picture arrives
 * through EasyImage in onActivityResult, is shrunk and written beside the source, and its path is
 * kept through saveMyProfileImage. The rotate button builds rotatedBitmap, which the save step
 * writes to disk before the upload.
 */
package com.jalnono.myprofile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.jalnono.config.BuildConfig;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.BaseHandler;
import com.jalnono.eccore.base.BaseFragment;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.customviews.BackgroundTransformation;
import com.jalnono.eccore.customviews.CircleTransform;
import com.jalnono.eccore.database.AttendeeDatabase;
import com.jalnono.eccore.database.TokenStore;
import com.jalnono.eccore.database.UserDao;
import com.jalnono.eccore.customviews.CustomButtom;
import com.jalnono.eccore.customviews.CustomImageView;
import com.jalnono.eccore.listeners.MenuListener;
import com.jalnono.eccore.listeners.ResponseListener;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.preferences.LanguageRepository;
import com.jalnono.eccore.request.UserRequests;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.photoUrl;
import com.jalnono.main.R;
import com.jalnono.main.ui.Navigator;

import de.hdodenhof.circleimageview.CircleImageView;
import jp.wasabeef.glide.transformations.BlurTransformation;
import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the menu-button listener for the action bar and as the response listener for both the
 * user-info request sent in onCreate and the update request sent on save; their replies arrive in
 * onResponse or onError.
 */
public class MyProfileFragment extends BaseFragment implements MenuListener, ResponseListener{
    public static final String TAG = "a";

    /**
     * Host activity, checked in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener listener;
    /**
     * Large background picture behind the round avatar; refreshInfo shows a local file here
     * blurred and a photo URL through BackgroundTransformation.
     */
    private ImageView userImage;
    private String pendingText="";
    private File imageFile = null;
    /**
     * Copied from the stored "granted" preference in onCreateView; that flag is written once a
     * permission answer carrying both results has been recorded.
     */
    boolean permissionsGranted = false;
    private EditText firstNameField, lastNameField, companyField, roleField, phoneField, siteUrlField, bioField, facebookField, twitterField, linkedinField, googlePlusField;
    private CircleImageView userCircleImage;
    /**
     * Rotated copy of the stored picture, built by the rotate button; while it is non-null the
     * save action writes it to disk and uploads it instead of the stored file.
     */
    private Bitmap rotatedBitmap;
    private String userId, eventId;
    private CustomImageView profileBorderImage,facebookLogoImage, twitterLogoImage, linkedinLogoImage, googleLogoImage;
    /**
     * Looked up each time the options menu is built and passed to the update request.
     */
    private String attendeeId = "";
    private TextView emailField;
    /**
     * Created with the looper of the thread that instantiates the fragment; the upload failure
     * path posts its view work through it.
     */
    final Handler handler = new Handler();
    CustomImageView changePicButton,rotatePicButton;
    /**
     * Running angle, growing by 90 on each tap: 90, 180, 270, 360 and on. Each tap rotates the
     * stored file by this whole sum, not the last rotated bitmap by 90.
     */
    private int rotationDegrees = 0;
    private static final MediaType PNG_TYPE = MediaType.parse("image/png");
    private static final MediaType JPG_TYPE = MediaType.parse("image/jpg");
    /**
     * Set to this fragment in onCreateOptionsMenu so the save listener, an inner class, can hand
     * it to the update request.
     */
    private ResponseListener responseListener;

    /**
     * Stores the event id under BaseHandler.EVENT_ID, where onCreate reads it; the id then drives
     * analytics, theming and the attendee lookup.
     */
    public static MyProfileFragment newInstance(String eventId) {
        MyProfileFragment fragment = new MyProfileFragment();
        Bundle args = new Bundle();
        args.putString(BaseHandler.EVENT_ID, eventId);
        fragment.setArguments(args);
        return fragment;
    }
    public MyProfileFragment() {}

    private boolean isLinkValid(String link){
        boolean isValid = true;
        if(link != null && !link.equals("")) {if (!link.toLowerCase().contains("http://")) {if (!link.toLowerCase().contains("https://")) {isValid = false;} } }
        return isValid;
    }
    /**
     * Receives the result of the picker opened by the change-picture button. EasyImage calls back
     * with the chosen file; a picker error is ignored and leaves the stored picture as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setHasOptionsMenu(true);
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(),new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                Bitmap theBitmap = null;
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    options.inSampleSize = 2;
                    // The last inSampleSize assigned is 2, so the file is decoded at half its
                    // width and height.
                    theBitmap = BitmapFactory.decodeFile(imageFile.getPath(),options);
                    // Scales to 500 pixels wide and keeps the aspect ratio: a 2000 by 1500 photo
                    // decodes to 1000 by 750, and the height becomes (int)(500.0 / 1000 * 750) =
                    // 375.
                    Bitmap bitmap = Bitmap.createScaledBitmap(theBitmap, 500, (int) (500.0 / theBitmap.getWidth() * theBitmap.getHeight()), true);
                    // The shrunk copy goes beside the source with an s_ prefix, so the picked file
                    // itself is not overwritten.
                    File Uploadfile = new File(imageFile.getParent(), "s_" + imageFile.getName());
                    FileOutputStream out;
                    out = new FileOutputStream(Uploadfile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                    out.flush();
                    out.close();
                    // Only the path is kept; onResume then shows this file through refreshInfo and
                    // reveals the rotate button.
                    saveMyProfileImage(Uploadfile.getPath());
                    // A rotation of the previous picture does not carry over to this one.
                    rotatedBitmap = null;
                    rotationDegrees = 0;
                } catch (IOException e) {
                    // On a write error the path is not stored, so no new picture is shown or
                    // uploaded.
                    AppUtils.printMessage(e.getMessage());
                }
            }
        });
        // Smaller inner padding than the 50 used for the default avatar, so a real picture fills
        // more of the circle.
        userCircleImage.setPadding(8,8,8,8);
    }
    /**
     * Fails at once with a RuntimeException if the host activity does not implement
     * OnFragmentInteractionListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    /**
     * Reads the event id first, because the status bar color depends on it. userId is set only
     * when a user is stored, and the user-info request goes out only while the device is online;
     * its reply reaches onResponse.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionbar(false);
        if (getArguments() != null) {
            eventId = getArguments().getString(BaseHandler.EVENT_ID);
            setFirebaseAnalitycs(eventId, "");
        }
        AppUtils.setStatusBarCustomColor(getActivity(), eventId);
        if(UserDao.getInstance(getContext()).getUser() != null){
            userId = UserDao.getInstance(getContext()).getUser().getId();
            if(AppUtils.isOnline(getActivity())) RequestQueueManager.getInstance(getContext()).getRequestQueue().add(UserRequests.getUserInfoRequest(getContext(), this));
        }
    }
    /**
     * Rebuilt each time onResume invalidates the options menu. The shared main menu is inflated,
     * its search item is hidden, and its filter item becomes a save button tinted for the event.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        int size = menu.size();
        LayoutInflater inflaterLayout = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        responseListener = this;
        inflater.inflate(com.jalnono.eccore.R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.s_action_search);
        MenuItem filterItem = menu.findItem(R.id.s_action_filter);
        ActionBar ab = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        setTitle("my_profile",eventId,ab,1);
        setMenuIcon(ab,this);
        setActionBarStyle(eventId,getContext());
        filterItem.setIcon(ThemeManager.getInstance().getDrawableBarTintColorEvent(getResources().getDrawable(com.jalnono.eccore.R.drawable.ic_save_black_24dp),eventId, getContext()));
        filterItem.setVisible(true);
        searchItem.setVisible(false);
        // Depends on userId from onCreate; running it here means each menu rebuild refreshes the
        // id the update request sends.
        attendeeId = AttendeeDatabase.getInstance(getContext()).getAttendeeId(userId, eventId);
        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            // Validates and sends the text fields, then uploads the picture if one is stored or
            // rotated. The progress dialog opens first and is closed on each validation error;
            // otherwise onResponse or onError closes it.
            public boolean onMenuItemClick(final MenuItem item) {
                showProgress(getString(R.string.please_wait), getString(R.string.progress_dialog_sending));
                // Spaces are stripped before the check, so a first name made only of spaces counts
                // as empty.
                if (firstNameField.getText().toString().replace(" ","").equals("")) {
                    showAlert(getResources().getString(R.string.error_no_name_on_myprofile));
                    dismissProgress();
                } else if(Boolean.FALSE.equals(isLinkValid(facebookField.getText().toString())) ||
                         Boolean.FALSE.equals(isLinkValid(linkedinField.getText().toString())) ||
                         Boolean.FALSE.equals(isLinkValid(twitterField.getText().toString())) ||
                         Boolean.FALSE.equals(isLinkValid(googlePlusField.getText().toString()))){
                    showAlert(getResources().getString(R.string.error_bad_link_myprofile));
                    dismissProgress();
                } else {
                    // Goes through the shared queue with responseListener, so the reply comes back
                    // to onResponse or onError.
                    RequestQueueManager.getInstance(getContext()).getRequestQueue().add(UserRequests.getPutUpdateUserRequest(getContext(), responseListener, firstNameField.getText().toString(),lastNameField.getText().toString(),companyField.getText().toString(),roleField.getText().toString(),phoneField.getText().toString(), siteUrlField.getText().toString(), bioField.getText().toString(), facebookField.getText().toString(), twitterField.getText().toString(), linkedinField.getText().toString(), googlePlusField.getText().toString(),emailField.getText().toString(),0.0,0.0, userId,attendeeId));
                }
                // Holds null when no picture path is stored, and then the upload below is skipped.
                File imageFile = getMyProfileImage();
                // A rotated picture is written to disk so that it is the one uploaded
                if(rotatedBitmap != null){
                    // Written under a fixed name, so each save overwrites the last rotated copy.
                    // Its path then replaces the stored profile image. If it cannot be written,
                    // the stored picture is uploaded as it is.
                    File imageRot = persistImage(rotatedBitmap, "angle");
                    if (imageRot != null) {
                        saveMyProfileImage(imageRot.getPath());
                        imageFile = imageRot;
                    }
                }

                if(imageFile != null){

                    // The file is decoded and re-encoded as PNG in memory; PNG is lossless, so the
                    // quality argument of 0 does not degrade the image.
                    Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG, 0, stream);
                    byte[] byteArray = stream.toByteArray();

                    // Read once here and captured by the callbacks, which use its id, its user
                    // token and its old photo URL.
                    final User user = UserDao.getInstance(getContext()).getUser();

                    // A new client for each save, with a short connect timeout and a longer read
                    // timeout; this upload does not use the shared request queue.
                    OkHttpClient client = new OkHttpClient();
                    client.setConnectTimeout(1, TimeUnit.SECONDS);
                    client.setReadTimeout(15, TimeUnit.SECONDS);

                    // One form part named photo carries the PNG bytes; the file name sent is
                    // fixed, whatever the picked file was called.
                    RequestBody requestBody = new MultipartBuilder()
                            .type(MultipartBuilder.FORM)
                            .addPart(
                                    Headers.of("Content-Disposition", "form-data; name=\"photo\"; filename=\"ic_notification.png\""),
                                    RequestBody.create(PNG_TYPE, byteArray))
                            .build();

                    String urlString = "https://app.example/api/v1/users/"+userId+"/save_photo" ;

                    // The user id appears twice: in the path from userId and as a query parameter
                    // from the stored user.
                    String finalUrl = urlString + "?user_id="+ user.getId() ;

                    // A stored preference value, sent as the signature header beside the bearer
                    // token and the user token.
                    String auth = LanguageRepository.getString("aut", "", MyProfileFragment.this.getActivity());

                    Request request = new Request.Builder()
                            .url(RequestQueueManager.rewriteUrl(finalUrl))
                            .addHeader("authorization", "Bearer "+ TokenStore.getInstance(getActivity()).getToken())
                            .addHeader("signature", auth)
                            .addHeader("User-Token", user.getUser_token())
                            .post(requestBody)
                            .build();

                    // A second progress dialog for the upload; both callback paths close it.
                    showProgress("Uploading Image", "Please wait.. ");
                    // enqueue runs the call off the main thread and delivers its callbacks on a
                    // background thread, so view changes below are moved to the main thread.
                    client.newCall(request).enqueue(new Callback() {
                        // On a network failure the progress dialog is closed and nothing else
                        // changes; the picture stays stored.
                        @Override
                        public void onFailure(Request request, final IOException e) {

                            dismissProgress();

                        }

                        @Override
                        public void onResponse(Response res) throws IOException {

                            int status = res.code();
                            // Any status other than 2xx goes down the failure path. A success body
                            // is read as a photo URL, and a body that fails to parse is only logged.
                            if (status < 200 || status >= 300) {

                                // Skipped once the fragment is detached, since the toast and the
                                // image loads need the activity and its resources.
                                if (getActivity() != null) {
                                    // The worker thread only hands the view work to handler, which
                                    // runs it on the handler's looper.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            try {

                                                handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    dismissProgress();

                                                    Toast.makeText(getActivity(), getResources().getString(com.jalnono.eccore.R.string.error_bad_connection), Toast.LENGTH_SHORT).show();
                                                    // After a rejected upload the pending picture is
                                                    // dropped and the avatar falls back to the user's
                                                    // saved photo URL, or to the default image when
                                                    // there is none.
                                                    saveMyProfileImage("");
                                                    if(user.getPhoto_url() != null && !user.getPhoto_url().equals("")) {
                                                        Picasso.with(getContext()).load("" + user.getPhoto_url()).placeholder(getResources().getDrawable(R.drawable.img_user_default)).into(userCircleImage);
                                                        Picasso.with(getContext()).load("" + user.getPhoto_url())
                                                                .transform(new BackgroundTransformation(getContext())).into(userImage);
                                                    }else{
                                                        Picasso.with(getContext()).load("https://").placeholder(getResources().getDrawable(R.drawable.img_user_default)).into(userCircleImage);
                                                        Picasso.with(getContext()).load("https://")
                                                                .transform(new BackgroundTransformation(getContext())).into(userImage);
                                                    }

                                                }
                                            });
                                            } catch (final Exception e) {
                                            }
                                        }
                                    }).start();
                                }

                            } else {

                                // body().string() reads the whole body at once and can be read
                                // only once.
                                String response = res.body().string();
                                try {
                                    // The body is parsed as an object holding the new photo URL,
                                    // which is saved on the local user so later refreshes show it
                                    // once the pending picture is cleared.
                                    final photoUrl photo = new Gson().fromJson(String.valueOf(response), photoUrl.class);
                                    // Skipped if the fragment was detached while the upload ran.
                                    if (getContext() != null) {
                                        UserDao.getInstance(getContext()).updatePictureUser(photo.getPhoto_url(), userId);
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Picasso.with(getContext()).load("" + photo.getPhoto_url()).placeholder(getResources().getDrawable(R.drawable.img_user_default)).into(userCircleImage);
                                                Picasso.with(getContext()).load("" + photo.getPhoto_url())
                                                        .transform(new BackgroundTransformation(getContext())).into(userImage);
                                            }
                                        });
                                    }
                                } catch (JsonSyntaxException e) {
                                    AppUtils.printMessage(e.getMessage());
                                }
                            }

                            dismissProgress();

                        }
                    });


                }

                // Returning true marks the click as handled.
                return true;
            }});
    }
    /**
     * Binds every view, colors the labels and buttons for the event, hides the contact and social
     * fields when the build flag is set, and wires the change and rotate buttons; the field
     * contents come later from refreshInfo in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate( R.layout.fragment_myprofile, container, false);
        userImage = (ImageView) v.findViewById(R.id.user_image);
        userCircleImage = (CircleImageView) v.findViewById(R.id.user_circle_image);
        CustomButtom selectPlaceButton = (CustomButtom) v.findViewById(R.id.my_profile_selecplace);
        changePicButton = (CustomImageView) v.findViewById(R.id.my_profile_change_pic_btn);
        rotatePicButton = (CustomImageView) v.findViewById(R.id.my_profile_rotate_pic_btn);
        profileBorderImage = (CustomImageView) v.findViewById(R.id.profile_image_border);
        firstNameField = (EditText) v.findViewById(R.id.my_profile_first_name);
        lastNameField = (EditText) v.findViewById(R.id.my_profile_last_name);
        companyField = (EditText) v.findViewById(R.id.my_profile_company);
        roleField = (EditText) v.findViewById(R.id.my_profile_role);
        phoneField = (EditText) v.findViewById(R.id.my_profile_telefono);
        siteUrlField = (EditText) v.findViewById(R.id.my_profile_url);
        bioField = (EditText) v.findViewById(R.id.my_profile_bio);
        facebookField = (EditText) v.findViewById(R.id.my_profile_facebook);
        twitterField = (EditText) v.findViewById(R.id.my_profile_twitter);
        linkedinField = (EditText) v.findViewById(R.id.my_profile_lk);
        googlePlusField = (EditText) v.findViewById(R.id.my_profile_google);
        facebookLogoImage = (CustomImageView) v.findViewById(R.id.my_profile_facebook_img);
        twitterLogoImage = (CustomImageView) v.findViewById(R.id.my_profile_twitter_img);
        linkedinLogoImage = (CustomImageView) v.findViewById(R.id.my_profile_linkedin_img);
        googleLogoImage = (CustomImageView) v.findViewById(R.id.my_profile_google_img);
        TextView versionLabel = (TextView) v.findViewById(R.id.version_label_myprofile);
        TextView socialLabel = (TextView) v.findViewById(R.id.social_links_label);
        TextView profileLabel = (TextView) v.findViewById(R.id.profile_label);
        versionLabel.setTextColor(ThemeManager.getInstance().getPrimaryColor(eventId,getContext()));
        versionLabel.setText("v1.0.0");
        socialLabel.setTextColor(ThemeManager.getInstance().getPrimaryColor(eventId,getContext()));
        profileLabel.setTextColor(ThemeManager.getInstance().getPrimaryColor(eventId,getContext()));

        emailField = (TextView) v.findViewById(R.id.my_profile_email);
        changePicButton.setShapeBorder(eventId);
        rotatePicButton.setShapeBorder(eventId);
        User user = getDatabaseHandler(getContext()).getUser();
        if(BuildConfig.HIDE_CONTACT_FIELDS){
            phoneField.setVisibility(View.GONE);
            siteUrlField.setVisibility(View.GONE);
            facebookField.setVisibility(View.GONE);
            twitterField.setVisibility(View.GONE);
            googlePlusField.setVisibility(View.GONE);
            linkedinField.setVisibility(View.GONE);
            linkedinLogoImage.setVisibility(View.GONE);
            facebookLogoImage.setVisibility(View.GONE);
            twitterLogoImage.setVisibility(View.GONE);
            socialLabel.setVisibility(View.GONE);
            googleLogoImage.setVisibility(View.GONE);
        }
        this.setHasOptionsMenu(true);
        refreshUX();
        selectPlaceButton.setColor(eventId,null);
        // The stored flag only records that an answer came back; until then the system is asked on
        // each view creation.
        permissionsGranted = getActivity().getPreferences(getActivity().MODE_PRIVATE).getBoolean("granted", false);
        if (!permissionsGranted) {ensurePermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);}
        changePicButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_brush_black_24dp),eventId);
        changePicButton.setOnClickListener(new View.OnClickListener() {
            // The request is made only when both camera and storage are denied at runtime and the
            // stored answers are not both positive; in every other case the chooser opens.
            @Override public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ) {
                    boolean isPermissionAccept =  getActivity().getPreferences(getActivity().MODE_PRIVATE).getBoolean("camera_granted", false) &&  getActivity().getPreferences(getActivity().MODE_PRIVATE).getBoolean("access_granted", false);
                    if(!isPermissionAccept) {
                        ensurePermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return;
                    }
                }
                // Opens EasyImage's chooser with the gallery offered; the result is handled in
                // onActivityResult.
                EasyImage.openChooserWithGallery(MyProfileFragment.this,"",0);
            }
        });
        rotatePicButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_rotate_right_24dp),eventId);
        rotatePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because each tap rotates the stored file by the running total, four taps reach
                // 360 and the preview matches the file again.
                Matrix matrix = new Matrix();
                rotationDegrees +=90;
                matrix.setRotate(rotationDegrees);

                // With no stored picture a tap only advances the angle; onResume hides this button
                // in that case.
                File imageFile = getMyProfileImage();
                if(imageFile != null){

                    Bitmap bmp = BitmapFactory.decodeFile(imageFile.getPath());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.PNG,0, stream);
                    // A 90 or 270 degree matrix swaps width and height in the result; filtering is
                    // on for smoother edges.
                    rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

                    if(rotatedBitmap != null ){
                        // Only the round avatar shows the rotated preview; the blurred background
                        // keeps the unrotated picture.
                        Glide.with(getActivity())
                                .load(bitmapToByte(rotatedBitmap))
                                .asBitmap()
                                .into(userCircleImage);
                    }
                }

            }
        });

        facebookLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_facebook_letter_logo),eventId);
        googleLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_google_logo),eventId);
        linkedinLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_linkedin_logo),eventId);
        twitterLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_twitter_logo),eventId);

        return v;
    }
    @Override
    public void onDestroy() {super.onDestroy();}
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached activity is not held by this fragment.
        listener = null;
    }
    /**
     * A failed queued request only closes the progress dialog.
     */
    @Override
    public void onError(String response) {dismissProgress();}
    @Override
    public void onLowMemory() {super.onLowMemory();}
    /**
     * Leaves for the main activity with its menu open: the pending picture is dropped, the menu
     * state is saved, and this activity is finished before navigating.
     */
    @Override
    public void onMenuClicked() {
        saveMyProfileImage("");
        saveState(BaseHandler.MENU_STATE);
        getActivity().finish();
        Navigator.getInstance().openMainActivityAndMenu(getActivity(),2 );
    }
    @Override
    public void onPause() {
        // Leaving the screen drops a picked but unsaved picture and its rotation. Opening the
        // picker also pauses the fragment, but its result comes through onActivityResult before
        // onResume, so the new picture is stored after this clear.
        saveMyProfileImage("");
        rotatedBitmap = null;
        rotationDegrees = 0;
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 0 is the one ensurePermissions uses. Results come back in the order requested,
        // which is camera then storage at both call sites.
        switch (requestCode) {
            case 0: {
                // An interrupted request delivers empty arrays: nothing was chosen.
                if (grantResults.length < 2) {
                    return;
                }
                SharedPreferences.Editor preferences = getActivity().getPreferences(getActivity().MODE_PRIVATE).edit();
                // Written on any full answer, so onCreateView stops asking; the change button
                // still checks the live permission state.
                preferences.putBoolean("granted", true);
                preferences.putBoolean("camera_granted", grantResults[0] == PackageManager.PERMISSION_GRANTED);
                preferences.putBoolean("access_granted", grantResults[1] == PackageManager.PERMISSION_GRANTED);
                preferences.commit();
                return;
            }
        }
    }
    /**
     * Every reply first closes the progress dialog; only id 18 goes on to show the updated toast,
     * and other ids do nothing more here.
     */
    @Override
    public void onResponse(Object response, int id){
        dismissProgress();
        switch (id){
            case 18 :
                try{
                    // A missing string resource is only logged, and no toast appears.
                    Toast.makeText(getActivity().getBaseContext(), getActivity().getResources().getString(R.string.myprofile_updated),Toast.LENGTH_SHORT).show();

                }catch(Resources.NotFoundException e) {
                    AppUtils.printMessage(e.getMessage());
                }
                break;
        }
    }
    /**
     * Repopulates the fields from the local user on each return, which also replaces unsaved
     * edits. The rotate button shows only while a picture is stored, and invalidating the menu
     * rebuilds the save item.
     */
    @Override
    public void onResume() {

        super.onResume();
        refreshInfo();
        rotatePicButton.setVisibility(View.VISIBLE);
        if(getMyProfileImage() == null) rotatePicButton.setVisibility(View.GONE);
        getActivity().invalidateOptionsMenu();

    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

    }


    /**
     * Asks for the whole set when any one permission is missing, with request code 0 so
     * onRequestPermissionsResult handles the answer; when all are granted nothing is requested.
     */
    private void ensurePermissions(String ...  permissions) {
        boolean toRequest = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                toRequest = true;
                break;
            }
        }
        if (toRequest) {
            requestPermissions(permissions,0);
        }
    }
    /**
     * Encodes at full JPEG quality so Glide can load the rotated preview from bytes.
     */
    private byte[] bitmapToByte(Bitmap rotatedBitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
            }
    /**
     * Writes to external storage, which needs the storage permission the change button requests.
     */
    private File persistImage(Bitmap bitmap, String name) {

        File filesDir;
        filesDir = Environment.getExternalStorageDirectory();
        // The file sits at the root of external storage under the given name and is overwritten.
        // A write error gives null.
        File imageFile = new File(filesDir, name);
        OutputStream os;
        try {
            os = new FileOutputStream(imageFile,false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
            os.close();

        } catch (FileNotFoundException e) {
            AppUtils.printMessage(e.getMessage());
            return null;
        } catch (Exception e) {
            return null;
        }
        return imageFile;
    }

    /**
     * Fills every field from the stored user, so a user must be stored, as its getters are called
     * directly. A locally stored picture wins over the photo URL: it is shown blurred as the
     * background and circular as the avatar.
     */
    private void refreshInfo() {

        User user = getDatabaseHandler(getContext()).getUser();
        emailField.setText(user.getEmail());
        firstNameField.setText(user.getFirst_name());
        lastNameField.setText(user.getLast_name());
        companyField.setText(user.getCompany());
        roleField.setText(user.getRole());
        phoneField.setText(user.getPhone());
        siteUrlField.setText(user.getSite_url());
        bioField.setText(user.getLong_bio());
        facebookField.setText(user.getFacebook_url());
        twitterField.setText(user.getTwitter_user());
        linkedinField.setText(user.getLinkedin_url());
        googlePlusField.setText(user.getGoogleplus_url());
        phoneField.setText(user.getPhone());

        // Default or unsupported photo URLs are treated as no photo
        String picUrl = ""+user.getPhoto_url();
        if (picUrl.contains("svg") || picUrl.equals("/img/user2.png") || picUrl.equals("https://app.example")) {
            picUrl = "";
        }
        if(getMyProfileImage() != null){
            Glide.with(this).load(getMyProfileImage())
                    .bitmapTransform(new BlurTransformation(getActivity(), 25))
                    .into(userImage);
            Glide.with(this).load(getMyProfileImage())
                    .bitmapTransform(new CircleTransform(getActivity()))
                    .into(userCircleImage);
        }else{
            // A usable URL gets the small padding and is loaded into both views; the background
            // shows a default placeholder until the load completes.
            if(!picUrl.equals("") && picUrl != null) {
                userCircleImage.setPadding(8,8,8,8);
                Picasso.with(getContext()).load(user.getPhoto_url()).into(userCircleImage);
                Picasso.with(getContext()).load(user.getPhoto_url())
                        .placeholder(R.drawable.background_default)
                        .transform(new BackgroundTransformation(getContext()))
                        .into(userImage);
            }else{
                // With no photo, the larger padding shrinks the default avatar; the visible images
                // are the default background and the default avatar tinted for the event, set as
                // placeholders.
                userCircleImage.setPadding(50,50,50,50);
                Picasso.with(getContext()).load("https://").placeholder(R.drawable.background_default)
                        .transform(new BackgroundTransformation(getContext()))
                        .into(userImage);
                Picasso.with(getContext()).load("https://")
                        .placeholder(ThemeManager.getInstance().getDrawableColorEvent(getResources().getDrawable(R.drawable.img_user_default), eventId))
                        .into(userCircleImage);
            }

            // The event-colored border is applied on the URL and default paths only, not when a
            // local picture is shown.
            profileBorderImage.setShapeBorder(eventId);
        }
    }

    private void refreshUX(){

    }
    public interface OnFragmentInteractionListener {}

}
