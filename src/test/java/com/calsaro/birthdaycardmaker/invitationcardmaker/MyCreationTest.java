/*
 * Robolectric tests cover the saved-creations screen. Setup saves two JPEGs directly in the app
 * folder and two in its Greeting subfolder. Each tab's fragment grid must list only its own
 * folder's files, the tabs and the pager stay in step, a tap opens the greeting viewer with the
 * file's path, and back goes home. The second test checks that the greeting viewer's back button
 * reopens the screen on page 1. SharedState.creationTab is set to 0 before each test.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import unnamed.GreetingsFragment;
import unnamed.InvitationCardsFragment;
import unnamed.SharedState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * cards is the app folder under external storage and greetings is its "Greeting" subfolder;
     * both are set in setup.
     */
    private File cards, greetings;

    @Before
    public void saveTwoOfEach() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A static field keeps its value from one test to the next, so each test starts from tab
        // 0.
        SharedState.creationTab = 0;
        cards = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        greetings = new File(cards, "Greeting");
        // mkdirs creates the app folder and its Greeting subfolder in one call.
        greetings.mkdirs();
        // The names follow the cameff_<digits>.jpg pattern that the editor uses when saving.
        for (File file : new File[]{new File(cards, "cameff_1.jpg"), new File(cards, "cameff_2.jpg"),
                new File(greetings, "cameff_3.jpg"), new File(greetings, "cameff_4.jpg")}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The picture's content does not matter; only the file's presence and path are
                // checked.
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
        }
    }

    private static void idle() {
        // 300 ms of main-looper time lets the pager attach its fragments and their views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Matches the exact fragment class, not a subclass, among the attached fragments. It throws an
     * AssertionError if the fragment, or its view, is not there yet.
     */
    private static GridView grid(Ash_Marc_MyCreationActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == type) {
                return fragment.getView().findViewById(R.id.gvCreations);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Collects the adapter items' absolute paths into a set, so the order is ignored. Every item
     * must be a File.
     */
    private static Set<String> listed(GridView grid) {
        Set<String> paths = new HashSet<>();
        Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            paths.add(((File) adapter.getItem(i)).getAbsolutePath());
        }
        return paths;
    }

    private static Set<String> paths(File dir, String... names) {
        Set<String> paths = new HashSet<>();
        for (String name : names) {
            paths.add(new File(dir, name).getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void myCardShowsBothGridsTabsFollowThePagerAndTapsOpenTheViewer() {
        Ash_Marc_MainActivity home = Robolectric.buildActivity(Ash_Marc_MainActivity.class).setup().get();
        home.findViewById(R.id.btnMyCard).performClick();
        Ash_Marc_MyCreationActivity screen = Robolectric.buildActivity(Ash_Marc_MyCreationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.view_pager);
        assertEquals("InvitationCard", tabs.getTabAt(0).getText().toString());
        assertEquals("Greetings", tabs.getTabAt(1).getText().toString());
        assertEquals(0, pager.getCurrentItem());
        // Set equality proves the card grid lists exactly the two top-level files. The Greeting
        // directory and the files inside it are not included.
        assertEquals(paths(cards, "cameff_1.jpg", "cameff_2.jpg"), listed(grid(screen, InvitationCardsFragment.class)));

        // Selecting a tab must move the pager.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, pager.getCurrentItem());
        GridView greetingGrid = grid(screen, GreetingsFragment.class);
        assertEquals(paths(greetings, "cameff_3.jpg", "cameff_4.jpg"), listed(greetingGrid));

        // Moving the pager back must move the tab selection.
        pager.setCurrentItem(0);
        idle();
        assertEquals(0, tabs.getSelectedTabPosition());

        // Clicks the second greeting (position 1, id 1) through the grid's item-click path.
        greetingGrid.performItemClick(greetingGrid.getChildAt(1), 1, 1);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(Ash_Marc_ViewGreetingActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the clicked item's absolute path as "ImagePath".
        assertEquals(((File) greetingGrid.getAdapter().getItem(1)).getAbsolutePath(), viewer.getStringExtra("ImagePath"));

        // Back starts home and finishes this screen.
        screen.findViewById(R.id.btnBack).performClick();
        assertEquals(Ash_Marc_MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void greetingViewerBackOpensCreationsOnTheGreetingsPage() {
        // "go" set to "mycreation" makes the viewer's back return to the creations screen.
        Intent show = new Intent(app, Ash_Marc_ViewGreetingActivity.class)
                .putExtra("ImagePath", new File(greetings, "cameff_3.jpg").getAbsolutePath()).putExtra("go", "mycreation");
        Ash_Marc_ViewGreetingActivity viewer = Robolectric.buildActivity(Ash_Marc_ViewGreetingActivity.class, show).setup().get();
        viewer.findViewById(R.id.back).performClick();
        Intent started = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Ash_Marc_MyCreationActivity.class.getName(), started.getComponent().getClassName());

        Ash_Marc_MyCreationActivity screen = Robolectric.buildActivity(Ash_Marc_MyCreationActivity.class, started).setup().get();
        idle();
        // The reopened screen must start on page 1, with tab 1 selected.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(1, ((TabLayout) screen.findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}
