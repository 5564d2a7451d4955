package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the SuperNova emoji library's EmojiconEditText (not served here): a plain
 * EditText, in which emoji are ordinary text.
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library draws emoji as images of this size; here they are text of the field's size.
     */
    public void setEmojiconSize(int pixels) {
    }
}
