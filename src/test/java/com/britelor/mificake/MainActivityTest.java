/*
 * Starts the app from the package's launch intent, so the manifest's launcher entry decides which
 * activity opens, and checks that it is MainActivity, that it asked for exactly the storage write
 * permission, and that each of its three buttons starts the matching screen. Robolectric grants no
 * permissions by default, so onCreate reaches the request.
 */
package com.britelor.mificake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android would, from the manifest's launcher, and follows each of its buttons.
 * The README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsMainActivityWhichAsksForStorageAndOpensEachScreen() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity main = Screens.start(launch);
        assertEquals(MainActivity.class, main.getClass());
        // Only the latest request is recorded, so this checks that the request asked for this one
        // permission and nothing else.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);

        int[] buttons = {R.id.name_on_cake, R.id.photo_greeting, R.id.creation};
        Class<?>[] screens = {NameOnCakeActivity.class, PhotoGreetingActivity.class, CreationActivity.class};
        // The two arrays pair by index; getNextStartedActivity removes each intent it returns, so
        // each click is checked against the intent that click started.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
