package com.britelor.mificake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test helpers: starting screens as the app starts them, and waiting for the app's threads.
 */
final class Screens {

    /**
     * Creates and shows the activity that the intent names.
     */
    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Types the text into a picker, taps the picture at index, and starts the design screen that
     * the tap asks for.
     */
    static Activity pick(Class<? extends PickerActivity> pickerClass, String text, int index) throws Exception {
        Activity picker = Robolectric.buildActivity(pickerClass).setup().get();
        ((EditText) picker.findViewById(R.id.text)).setText(text);
        ((GridView) picker.findViewById(R.id.grid)).performItemClick(null, index, index);
        return start(shadowOf(picker).getNextStartedActivity());
    }

    /**
     * Runs the main looper in steps, letting Picasso's and AsyncTask's threads work between them,
     * until the condition holds.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /**
     * Clears what Picasso and FileProvider keep in static fields, which stay bound to one test's
     * application and external storage otherwise.
     */
    static void dropStatics() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
