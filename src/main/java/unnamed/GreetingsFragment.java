package unnamed;

import android.content.Context;

import com.calsaro.birthdaycardmaker.invitationcardmaker.Ash_Marc_ViewGreetingActivity;

import java.io.File;

/**
 * Grid of the greetings saved as JPEGs in <external storage>/<app_name>/Greeting, opened in the
 * greeting viewer.
 */
public class GreetingsFragment extends InvitationCardsFragment {

    public static GreetingsFragment newInstance(int index, Context context) {
        return new GreetingsFragment();
    }

    @Override
    protected File folder() {
        return new File(super.folder(), "Greeting");
    }

    @Override
    protected Class<?> viewer() {
        return Ash_Marc_ViewGreetingActivity.class;
    }
}
