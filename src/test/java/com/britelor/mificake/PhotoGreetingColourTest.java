/*
 * Opens the greeting design screen through its picker with empty text, checks that the colour
 * button then shows the "Enter Some Text" toast and opens no picker, then sets text and checks
 * that tapping the fourth swatch gives the label colour clr4. Picasso and FileProvider statics are
 * cleared afterwards.
 */
package com.britelor.mificake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The greeting screen's colour button: the picked swatch colours the text.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGreetingColourTest {

    @After
    public void dropStatics() throws Exception {
        Screens.dropStatics();
    }

    @Test
    public void colourPickerColoursTheTextAndIsRefusedOnEmptyText() throws Exception {
        Activity design = Screens.pick(PhotoGreetingActivity.class, "", 0);
        TextView label = design.findViewById(R.id.receive);
        design.findViewById(R.id.tcolor).performClick();
        // The picker is added through the fragment manager, whose work is posted, so the looper
        // runs before the test looks for the "colorpicker" tag.
        ShadowLooper.idleMainLooper();
        assertEquals("Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertNull(design.getFragmentManager().findFragmentByTag("colorpicker"));

        label.setText("Anna");
        design.findViewById(R.id.tcolor).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) design.getFragmentManager().findFragmentByTag("colorpicker");
        // The dialog's custom view holds the swatch grid as its first child; child 3 is the fourth
        // colour, which must be clr4, so changing the order of the screen's colours breaks this
        // check.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        swatches.getChildAt(3).performClick();
        assertEquals(design.getColor(R.color.clr4), label.getCurrentTextColor());
    }
}
