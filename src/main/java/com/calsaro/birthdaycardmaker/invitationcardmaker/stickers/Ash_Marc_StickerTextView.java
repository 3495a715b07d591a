/*
 * A FrameLayout for a text sticker; hideControls leaves edit mode by making each child control
 * invisible.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker.stickers;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Text sticker; its children are its edit controls.
 */
public class Ash_Marc_StickerTextView extends FrameLayout {
    public Ash_Marc_StickerTextView(Context context) {
        super(context);
    }

    public void hideControls() {
        for (int i = 0; i < getChildCount(); i++) {
            // INVISIBLE rather than GONE, so hidden children still take their place in the layout.
            getChildAt(i).setVisibility(View.INVISIBLE);
        }
    }
}
