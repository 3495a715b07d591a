/*
 * Robolectric tests cover the home screen's start-up and its buttons. On start, the home screen
 * creates a folder named after the app under external storage, asks for write-storage permission
 * (first showing a rationale dialog when the platform says to), and places one view in each ad
 * container. Each button then starts its own screen. startHome builds the activity and drains the
 * main looper so work posted during start has run before anything is asserted. Storage is marked
 * mounted before each test so that the folder can be created.
 */
package com.calsaro.birthdaycardmaker.invitationcardmaker;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Ash_Marc_MainActivity startHome() {
        Ash_Marc_MainActivity home = Robolectric.buildActivity(Ash_Marc_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void homeMakesTheFolderAsksForStorageAndShowsTheNativeAd() {
        Ash_Marc_MainActivity home = startHome();

        // The folder's name is the app_name string resource.
        assertTrue(new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name)).isDirectory());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Compared with the activity's own public constant rather than a literal.
        assertEquals(Ash_Marc_MainActivity.storagePermissionRequestCode, request.requestCode);
        ViewGroup nativeContainer = home.findViewById(R.id.native_ad_container);
        // Each of the three ad containers must hold exactly one child after start.
        assertEquals(1, nativeContainer.getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.ad_choices_container)).getChildCount());
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void rationaleDialogComesFirstAndItsOkAsksAgain() {
        // Set before the activity starts, so that start-up sees the rationale flag.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Ash_Marc_MainActivity home = startHome();

        // No request is made while the rationale dialog is open.
        assertNull(shadowOf(home).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_storage), shadowOf(dialog).getMessage().toString());
        // OK on the dialog, followed by an idle, must trigger the request.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void grantedPermissionIsNotAskedAgain() {
        // An already granted permission means no request is made.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(startHome()).getLastRequestedPermission());
    }

    @Test
    public void buttonsOpenTheirScreens() {
        Ash_Marc_MainActivity home = startHome();
        home.findViewById(R.id.btnMyCard).performClick();
        assertEquals(Ash_Marc_MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // My Card leaves home running and marks thirdInterstitial as invalidated, while Greeting
        // and Start finish home.
        assertFalse(home.isFinishing());
        assertTrue(home.thirdInterstitial.isAdInvalidated());

        home.findViewById(R.id.btnGreeting).performClick();
        assertEquals(Ash_Marc_GreetingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // A fresh home is needed because the previous one is already finishing.
        home = startHome();
        home.findViewById(R.id.btnStart).performClick();
        assertEquals(Ash_Marc_Details_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
