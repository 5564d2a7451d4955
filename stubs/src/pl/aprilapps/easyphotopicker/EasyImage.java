// Stand-in for EasyImage (not served here): opens the system picker for an image and hands the
// picked image, copied to a file in the app's cache, to the callback.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource {
        /**
         * Only GALLERY exists here, while the library also has DOCUMENTS and CAMERA.
         */
        GALLERY
    }

    private static final int REQUEST_PICK = 7001;

    /** The type given with the last picker opened; handed back with its result. */
    private static int lastType;

    /** Opens the system chooser of images; the result comes to the fragment's onActivityResult. */
    public static void openChooserWithGallery(Fragment fragment, String chooserTitle, int type) {
        lastType = type;
        // Only gallery apps are offered, while the library's chooser also lists camera apps.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        fragment.startActivityForResult(Intent.createChooser(pick, chooserTitle), REQUEST_PICK);
    }

    /** Hands a picked image to the callback; results of other requests and cancels are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        // A cancel just returns here, while the library reports it to the callback's onCanceled.
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = new File(activity.getCacheDir(), "EasyImage_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, lastType);
            return;
        }
        callbacks.onImagePicked(file, ImageSource.GALLERY, lastType);
    }
}
