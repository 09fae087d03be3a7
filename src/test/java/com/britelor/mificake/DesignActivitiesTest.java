/*
 * Runs each test once for each picker, with each row giving the picker, its picture array, the
 * button that opens the text dialog, the saved file prefix, the button back to the picker, and
 * string resource names for the font and colour. Each test types text in the picker and taps
 * picture PICK, then drives the design screen that tap opens. Native graphics mode lets bitmaps
 * decode so that pixel colours can be compared. Picasso and FileProvider statics are cleared after
 * each test.
 */
package com.britelor.mificake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The jobs both design screens do, each reached through its picker as the app reaches it.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignActivitiesTest {

    /** The picture picked: the last, so that an index off by one shows. */
    private static final int PICK = 2;

    /**
     * Each run is labelled by its file prefix, NameCake or PhotoGreeting; the greeting row has a
     * null colour string, so the colour check is skipped for it.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{3}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{
                {NameOnCakeActivity.class, NameOnCakeActivity.arraylist, R.id.bname, "NameCake",
                        R.id.bcake, "cake_3_font", "cake_3_color"},
                {PhotoGreetingActivity.class, PhotoGreetingActivity.arraylist, R.id.btext, "PhotoGreeting",
                        R.id.bframe, "cake_37_font", null}});
    }

    /**
     * The runner fills these fields from positions 0 to 6 of a row, in the order screens() lists
     * them.
     */
    @ParameterizedRobolectricTestRunner.Parameter(0)
    public Class<? extends PickerActivity> pickerClass;
    @ParameterizedRobolectricTestRunner.Parameter(1)
    public Integer[] pictures;
    @ParameterizedRobolectricTestRunner.Parameter(2)
    public int textButton;
    @ParameterizedRobolectricTestRunner.Parameter(3)
    public String filePrefix;
    @ParameterizedRobolectricTestRunner.Parameter(4)
    public int pictureButton;
    @ParameterizedRobolectricTestRunner.Parameter(5)
    public String fontString;
    @ParameterizedRobolectricTestRunner.Parameter(6)
    public String colorString;

    @After
    public void dropStatics() throws Exception {
        Screens.dropStatics();
    }

    /**
     * The save test compares this top-left pixel with the saved PNG's bottom-right pixel, so that
     * check holds only where the picture has the same colour at both corners.
     */
    private int pictureColor(Activity design) {
        return BitmapFactory.decodeResource(design.getResources(), pictures[PICK]).getPixel(0, 0);
    }

    /**
     * The rows hold resource names such as "cake_3_font" rather than ids, so the id is looked up
     * at run time; an unknown name gives id 0, and getString then throws.
     */
    private String string(Activity design, String name) {
        return design.getString(design.getResources().getIdentifier(name, "string", design.getPackageName()));
    }

    @Test
    public void showsThePickedPictureWithTheTextInItsFontAndColour() throws Exception {
        // The design screen receives the typed text and the picked index from the picker's intent
        // extras.
        Activity design = Screens.pick(pickerClass, "Happy Birthday", PICK);
        ImageView picture = design.findViewById(R.id.show_image);
        // Picasso loads the picture on another thread, so the test waits until the ImageView has a
        // drawable before reading its pixel.
        Screens.waitFor(() -> picture.getDrawable() != null);
        assertEquals(pictureColor(design), ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(0, 0));

        TextView label = design.findViewById(R.id.receive);
        assertEquals("Happy Birthday", label.getText().toString());
        // A copy of the label's paint with the named asset font swapped in; equal widths for the
        // same text, within 0.01, are taken as the label using that font.
        Paint font = new Paint(label.getPaint());
        font.setTypeface(Typeface.createFromAsset(design.getAssets(), string(design, fontString)));
        assertEquals(font.measureText("Happy Birthday"), label.getPaint().measureText("Happy Birthday"), 0.01);
        if (colorString != null) {
            assertEquals(Color.parseColor(string(design, colorString)), label.getCurrentTextColor());
        }
    }

    @Test
    public void textDialogSetsTheTextOnOkAndKeepsItOnCancel() throws Exception {
        Activity design = Screens.pick(pickerClass, "Happy Birthday", PICK);
        TextView label = design.findViewById(R.id.receive);
        // Cancel comes first, so the text must still read "Happy Birthday" after it; OK then must
        // set "Anna". In the other order the cancel check would see "Anna" and fail.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            design.findViewById(textButton).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edittext)).setText("Anna");
            dialog.getButton(button).performClick();
            // Runs the posted main-thread work so the dialog's click has taken effect before the
            // label is read.
            ShadowLooper.idleMainLooper();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Anna" : "Happy Birthday",
                    label.getText().toString());
        }
    }

    @Test
    public void editPanelOpensOnlyWithTextAndItsBarsSizeAndRotateTheText() throws Exception {
        // The text is empty at first, so Edit must refuse with the toast and leave the panel
        // hidden; only after text is set does the panel open.
        Activity design = Screens.pick(pickerClass, "", PICK);
        TextView label = design.findViewById(R.id.receive);
        View panel = design.findViewById(R.id.layout_edit);
        design.findViewById(R.id.bedit).performClick();
        assertEquals("Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        label.setText("Anna");
        design.findViewById(R.id.bedit).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((SeekBar) design.findViewById(R.id.size)).setProgress(60);
        // Size progress is taken as sp: progress 60 at a scaled density of 2 must give a 120 px
        // text size; rotation progress maps straight to degrees.
        assertEquals(60 * design.getResources().getDisplayMetrics().scaledDensity, label.getTextSize(), 0.01);
        ((SeekBar) design.findViewById(R.id.rotationZ)).setProgress(90);
        assertEquals(90, label.getRotation(), 0.01);
        // This button closes the panel again.
        design.findViewById(R.id.button).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void draggingMovesTheText() throws Exception {
        TextView label = Screens.pick(pickerClass, "Anna", PICK).findViewById(R.id.receive);
        // The drag works by changing the label's FrameLayout margins, so they are read before and
        // after.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) label.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        // Down at (100, 100) and a move to (150, 180) make a drag of 50 px right and 80 px down,
        // which must shift the left and top margins by exactly those amounts.
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        label.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 180, 0));
        params = (FrameLayout.LayoutParams) label.getLayoutParams();
        assertEquals(left + 50, params.leftMargin);
        assertEquals(top + 80, params.topMargin);
    }

    @Test
    public void saveWritesTheFrameOnYesOnlyOrSaysItFailedAndShareNeedsASave() throws Exception {
        Activity design = Screens.pick(pickerClass, "Anna", PICK);
        ImageView picture = design.findViewById(R.id.show_image);
        Screens.waitFor(() -> picture.getDrawable() != null);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // Picasso's fade-in
        // Share before any save has no file to send, so it must only show the toast.
        design.findViewById(R.id.bshare).performClick();
        assertEquals(" Please Save Image ", ShadowToast.getTextOfLatestToast());

        File album = new File(Environment.getExternalStorageDirectory(), "Cake Greetings");
        // Answering No in the save dialog must write nothing, so the album folder must still not
        // exist.
        design.findViewById(R.id.bsave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(album.exists());

        assertTrue(album.createNewFile()); // a file where the folder goes: the write fails
        design.findViewById(R.id.bsave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save runs off the main thread, so the test waits for the failure toast; on failure
        // no activity may start.
        Screens.waitFor(() -> ShadowToast.getTextOfLatestToast().equals("Image Not Saved"));
        assertNull(shadowOf(design).peekNextStartedActivity());
        assertTrue(album.delete());

        design.findViewById(R.id.bsave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful save starts My Creations, so a started activity marks the end of the save.
        Screens.waitFor(() -> shadowOf(design).peekNextStartedActivity() != null);
        assertEquals("Image Save To Gallery", ShadowToast.getTextOfLatestToast());
        assertFalse(design.isFinishing()); // back from My Creations, Share has the saved file
        Intent creations = shadowOf(design).getNextStartedActivity();
        // Exactly one file must be written, named with the prefix, eight digits, an underscore,
        // six digits and ".png".
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches(filePrefix + "\\d{8}_\\d{6}\\.png"));
        View frame = design.findViewById(R.id.frame);
        Bitmap png = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The PNG must be as wide as the frame view, and its bottom-right pixel must have the
        // picked picture's colour.
        assertEquals(frame.getWidth(), png.getWidth());
        assertEquals(pictureColor(design), png.getPixel(png.getWidth() - 1, png.getHeight() - 1));
        // The save must also insert the file's absolute path as the DATA column under the external
        // images URI of MediaStore.
        ShadowContentResolver.InsertStatement insert = shadowOf(design.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved[0].getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // Starts the intent the save produced and checks that the new file is the first item My
        // Creations lists.
        GridView grid = Screens.start(creations).findViewById(R.id.grid);
        assertEquals(Arrays.asList(saved[0]), Arrays.asList(grid.getAdapter().getItem(0)));

        // After the save, Share must open a chooser around an image/png send intent whose stream
        // Uri has the app's FileProvider authority.
        design.findViewById(R.id.bshare).performClick();
        Intent chooser = shadowOf(design).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.britelor.mificake.provider", stream.getAuthority());
    }

    @Test
    public void pictureButtonReopensThePickerAtTheCurrentPicture() throws Exception {
        Activity design = Screens.pick(pickerClass, "Anna", PICK);
        // The Cake or Frame button must start the picker with isEdit set, and the picker must then
        // show the current picture's cell wholly inside the grid.
        design.findViewById(pictureButton).performClick();
        Intent edit = shadowOf(design).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isEdit", false));
        GridView grid = Screens.start(edit).findViewById(R.id.grid);
        // getChildAt counts only the cells on screen, so the adapter position is shifted by the
        // first visible position.
        View picked = grid.getChildAt(PICK - grid.getFirstVisiblePosition());
        assertTrue(picked.getTop() >= 0 && picked.getBottom() <= grid.getHeight());
    }

    @Test
    public void upArrowOpensMainActivityAndClosesTheScreen() throws Exception {
        Activity design = Screens.pick(pickerClass, "Anna", PICK);
        Toolbar toolbar = design.findViewById(R.id.toolbar);
        ArrayList<View> up = new ArrayList<>();
        // The up arrow is found through its content description rather than by an id.
        toolbar.findViewsWithText(up, toolbar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        up.get(0).performClick();
        // Up must start MainActivity and finish this design screen.
        assertEquals(MainActivity.class.getName(), shadowOf(design).getNextStartedActivity().getComponent().getClassName());
        assertTrue(design.isFinishing());
    }
}
