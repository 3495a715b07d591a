package textsticker;

import android.content.Context;

import com.calsaro.birthdaycardmaker.invitationcardmaker.Ash_Marc_GreetingEditorActivity;

/**
 * Ash_Marc_TextArt for the greeting editor; a double tap opens that editor's text dialog.
 */
public class Ash_Marc_TextArtGreeting extends Ash_Marc_TextArt
{
    public Ash_Marc_TextArtGreeting(Context context)
    {
        super(context);
    }

    /**
     * Leaves edit mode: the controls are hidden and the text is no longer editable.
     */
    public void stopEditing() {
    	hideControls();
    }

    @Override
    public void showTextDialog() {
    	((Ash_Marc_GreetingEditorActivity) context).showTextDialog();
    }

    /**
     * Taken by the inherited setOnCloseListner.
     */
    public static interface OnCloseListener extends CloseListener {
        public abstract void close();
    }
}
