package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/**
 * Stand-in for the SuperNova emoji library's EmojIconActions (not served here): the emoji button
 * opens and closes a popup over the root view with a row of emoji; a tapped emoji is typed into
 * the edit text.
 */
public class EmojIconActions {

    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDC4D", "\u2764\uFE0F"};

    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private final PopupWindow popup;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
        LinearLayout row = new LinearLayout(context);
        // Only this short fixed row is offered, unlike the library's paged emoji categories.
        for (final String emoji : EMOJI) {
            TextView item = new TextView(context);
            item.setText(emoji);
            item.setTextSize(28);
            item.setPadding(16, 16, 16, 16);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EmojIconActions.this.editText.getText().insert(EmojIconActions.this.editText.getSelectionStart(), emoji);
                }
            });
            row.addView(item);
        }
        popup = new PopupWindow(row, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * This only toggles the popup, while the library also swaps the soft keyboard and the button's
     * icon.
     */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                } else {
                    popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }
}
