/*
 * A RelativeLayout for a clip art sticker; stopEditing leaves edit mode only by hiding every child
 * control, and does nothing else.
 */
package textsticker;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Clip art sticker; its children are its edit controls.
 */
public class Ash_Marc_ClipArt extends RelativeLayout
{
    public Ash_Marc_ClipArt(Context context)
    {
        super(context);
    }

    public void hideControls() {
    	for (int i = 0; i < getChildCount(); i++) {
    		// INVISIBLE keeps each child's space in the layout.
    		getChildAt(i).setVisibility(View.INVISIBLE);
    	}
    }

    public void stopEditing() {
    	hideControls();
    }
}
