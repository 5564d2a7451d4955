// Stand-in for EasyImage's DefaultCallback (not served here): the callbacks of a picked image.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    /**
     * Abstract here, while the library gives it an empty default body.
     */
    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
