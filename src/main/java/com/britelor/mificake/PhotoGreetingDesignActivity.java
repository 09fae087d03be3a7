/*
 * Lets the user lay a greeting text over a chosen background photo, style it, and save or share
 * the combined picture. onCreate loads the photo picked by the incoming "result" index and a
 * matching font, then wires the buttons: the label is dragged by touch, resized and rotated by two
 * seek bars, recolored from a swatch dialog and retyped through an input dialog. Saving renders
 * the frame layout into a bitmap on an AsyncTask and writes it through saveToGallery. The path is
 * kept in savedPath, and the share button sends nothing until that path is set. Back, from the
 * device or the toolbar, opens MainActivity and closes this screen.
 */
package com.britelor.mificake;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoGreetingDesignActivity extends AppCompatActivity {
    /**
     * Offset between the raw touch point and the label's left and top margins. It is set on
     * ACTION_DOWN and read on each ACTION_MOVE, so the drag handler depends on DOWN arriving
     * first.
     */
    private int xDelta;
    private int yDelta;

    /**
     * Name of the private preferences file; the save task reads its "albam_name" entry to choose
     * the output folder.
     */
    public static final String mypreference = "myprefadmob";
    final Context context = this;

    /**
     * Last value reported by the size seek bar. It stays 0 until the user moves the bar, because
     * the starting progress of 40 is set before the listener is attached.
     */
    int textSize = 0;
    FrameLayout frame_layout;
    ImageView img_fram, img_save, img_done, img_tcolor, img_share, img_edit, img_text;
    TextView txt_receive;
    RelativeLayout layout_edit;
    ImageView show_image;

    /**
     * Position in PhotoGreetingActivity.arraylist of the background photo, read from the "result"
     * extra with 0 as the default. It also picks the font and is passed on when another frame is
     * chosen.
     */
    int index;
    /**
     * savedPath is null until a save succeeds, and again after a save fails.
     */
    String albam, savedPath;

    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_greeting_design);
        sharedpreferences = getSharedPreferences(mypreference, MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        frame_layout = findViewById(R.id.frame);
        // The frame is measured at its unconstrained natural size and laid out at the origin so it
        // has a size before the first real layout pass, then its drawing cache is built;
        // loadBitmapFromView copies that cache when saving.
        frame_layout.setDrawingCacheEnabled(true);
        frame_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        frame_layout.layout(0, 0, frame_layout.getMeasuredWidth(),
                frame_layout.getMeasuredHeight());

        frame_layout.buildDrawingCache(true);

        img_fram = findViewById(R.id.bframe);
        img_text = findViewById(R.id.btext);
        img_tcolor = findViewById(R.id.tcolor);
        img_edit = findViewById(R.id.bedit);
        img_save = findViewById(R.id.bsave);
        img_share = findViewById(R.id.bshare);
        img_done = findViewById(R.id.button);
        txt_receive = findViewById(R.id.receive);
        layout_edit = findViewById(R.id.layout_edit);


        show_image = findViewById(R.id.show_image);

        index = getIntent().getIntExtra("result", 0);
        // Each entry's intValue is handed to Picasso as a resource id and loaded into the photo
        // view.
        Picasso.with(this).load(PhotoGreetingActivity.arraylist[index].intValue()).into(show_image);

        // The font follows the photo index: index 2 gives 37, so the string resource named
        // cake_37_font is looked up, and its value is used as the asset path of the typeface. If
        // no such resource exists, getIdentifier returns 0 and getString then throws.
        int font = 35+index;
        int resId = getResources().getIdentifier("cake_" + font + "_font", "string", getPackageName());

        Typeface typeface = Typeface.createFromAsset(getAssets(), getResources().getString(resId));
        txt_receive.setTypeface(typeface);
        txt_receive.setText(getIntent().getStringExtra("EdiTtEXTvALUE"));

        // Makes the label draggable; the listener keeps its offsets in xDelta and yDelta.
        txt_receive.setOnTouchListener(onTouchListener());

        img_tcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recoloring needs some text; an empty label only gets a toast.
                if ((txt_receive.length() == 0)) {

                    Toast.makeText(getApplicationContext(), "Enter Some Text", Toast.LENGTH_SHORT).show();
                } else if (txt_receive.length() != 0) {
                    choosecolor();
                }
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_edit.setVisibility(View.INVISIBLE);

            }
        });
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit panel opens only when the label has text; otherwise it is hidden again
                // and a toast asks for text.
                if ((txt_receive.length() == 0)) {
                    layout_edit.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Enter Some Text", Toast.LENGTH_SHORT).show();
                } else if (txt_receive.length() != 0) {
                    layout_edit.setVisibility(View.VISIBLE);
                }

            }
        });
        SeekBar sb = findViewById(R.id.size);
        // Range 0 to 100; each value goes straight to setTextSize, which treats it as scaled
        // pixels.
        sb.setMax(100);
        sb.setProgress(40);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Re-applies the tracked value on release. textSize already equals the final
                // progress, so the bar stays where the user left it.
                seekBar.setProgress(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize = progress;
                txt_receive.setTextSize(progress);
            }
        });

        SeekBar rotationZ = findViewById(R.id.rotationZ);

        // Progress from 0 to 360 is used directly as degrees of rotation about the label's pivot,
        // which is its center by default.
        rotationZ.setMax(360);
        rotationZ.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar rotationZ) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar rotationZ) {

            }

            @Override
            public void onProgressChanged(SeekBar rotationZ, int progress, boolean fromUser) {
                txt_receive.setRotation(progress);
            }
        });

        img_fram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the photo chooser in edit mode with the current index. This screen is not
                // finished, so it stays on the back stack.
                Intent intent = new Intent(PhotoGreetingDesignActivity.this, PhotoGreetingActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("result", index);
                startActivity(intent);
            }
        });
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoGreetingDesignActivity.this);
                builder.setTitle("Save");

                // The save runs only after the user confirms; the dialog cannot be dismissed by
                // tapping outside it.
                builder.setMessage("Save photo to album !!")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The save runs off the UI thread, with a progress dialog shown
                                // before and dismissed after. The result is the saved path, or
                                // null when saving failed.
                                new AsyncTask<Void, Void, String>() {
                                    ProgressDialog progressDialog;

                                    @Override
                                    protected void onPreExecute() {
                                        progressDialog = ProgressDialog.show(PhotoGreetingDesignActivity.this, "Loading...", "Saving photo to album...");
                                    }

                                    @Override
                                    protected String doInBackground(Void... params) {
                                        try {
                                            // The folder is the stored album name, or the app name
                                            // when none was stored.
                                            albam = sharedpreferences.getString("albam_name", getResources().getString(R.string.app_name));
                                            // Each file is named PhotoGreeting followed by a
                                            // yyyyMMdd_HHmmss timestamp, so saves made in
                                            // different seconds get different names.
                                            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
                                            String date = s.format(new Date());
                                            String fileName = "PhotoGreeting" + date;
                                            // A stored empty album name is replaced by a single
                                            // space as the folder name. Any other value, including
                                            // the app-name default, is used as the folder name as
                                            // it is.
                                            if (albam != null && albam.isEmpty()) {
                                                savedPath = saveToGallery(loadBitmapFromView(frame_layout), " ",
                                                        fileName, getContentResolver(), "png");
                                            } else {
                                                savedPath = saveToGallery(loadBitmapFromView(frame_layout), albam,
                                                        fileName, getContentResolver(), "png");
                                            }
                                            // The path is also kept in the savedPath field, which
                                            // is what the share button checks.
                                            return savedPath;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            finish();
                                        }

                                        // Reached only after an exception: null tells
                                        // onPostExecute that the save failed.
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String path) {
                                        // Closes both the progress dialog and the confirmation
                                        // dialog before reporting the result.
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        if (path == null) {
                                            Toast.makeText(PhotoGreetingDesignActivity.this, "Image Not Saved", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Toast.makeText(PhotoGreetingDesignActivity.this, "Image Save To Gallery", Toast.LENGTH_SHORT).show();
                                        // This screen stays under My Creations, so back returns
                                        // to it and Share finds savedPath.
                                        Intent intent = new Intent(PhotoGreetingDesignActivity.this, CreationActivity.class);
                                        startActivity(intent);

                                    }
                                }.execute();
                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing needs the file from an earlier successful save in this activity
                // instance.
                if (savedPath != null) {

                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("image/png");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    File myFile = new File(savedPath);
                    // The file is exposed as a content URI from the FileProvider whose authority
                    // is the package name plus ".provider", so the receiving app reads it through
                    // that URI rather than through a file path.
                    Uri photoURI = FileProvider.getUriForFile(PhotoGreetingDesignActivity.this, getApplicationContext().getPackageName() + ".provider", myFile);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                    startActivity(Intent.createChooser(sharingIntent, "Share Image!"));
                } else{
                    Toast.makeText(getApplicationContext(), " Please Save Image ", Toast.LENGTH_SHORT).show();
                }
            }
        });
        img_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Forces the keyboard open before the dialog appears. Both dialog buttons hide it
                // again using the input field's window token.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
                View promptView = layoutInflaterAndroid.inflate(R.layout.input_dialog, null);


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setView(promptView);
                alertDialogBuilder.setTitle("Enter Your Name");

                final EditText userInput = promptView
                        .findViewById(R.id.edittext);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The typed text replaces the label text, even when it is
                                        // empty; an empty label then makes the color and edit
                                        // buttons show a toast instead.
                                        txt_receive.setText(userInput.getText());
                                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                userInput.getWindowToken(), 0);


                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                                userInput.getWindowToken(), 0);
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });

    }

    /**
     * Builds a swatch dialog of 25 resource colors with clr26 preselected, 5 columns and a size
     * value of 2. Picking a swatch sets the label color at once, and the choice is not stored
     * anywhere.
     */
    private void choosecolor() {
        final ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.initialize(R.string.color_picker_default_title, new int[]{
                getResources().getColor(R.color.clr1),
                getResources().getColor(R.color.clr2),
                getResources().getColor(R.color.clr3),
                getResources().getColor(R.color.clr4),
                getResources().getColor(R.color.clr5),
                getResources().getColor(R.color.clr6),
                getResources().getColor(R.color.clr7),
                getResources().getColor(R.color.clr8),
                getResources().getColor(R.color.clr9),
                getResources().getColor(R.color.clr10),
                getResources().getColor(R.color.clr11),
                getResources().getColor(R.color.clr12),
                getResources().getColor(R.color.clr13),
                getResources().getColor(R.color.clr14),
                getResources().getColor(R.color.clr15),
                getResources().getColor(R.color.clr16),
                getResources().getColor(R.color.clr17),
                getResources().getColor(R.color.clr18),
                getResources().getColor(R.color.clr19),
                getResources().getColor(R.color.clr20),
                getResources().getColor(R.color.clr21),
                getResources().getColor(R.color.clr22),
                getResources().getColor(R.color.clr23),
                getResources().getColor(R.color.clr24),
                getResources().getColor(R.color.clr25)},
                getResources().getColor(R.color.clr26), 5, 2);

        dialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            public void onColorSelected(int color) {
                txt_receive.setTextColor(color);
            }
        });

        // The dialog is shown through the framework fragment manager from getFragmentManager, not
        // the support one.
        dialog.show(getFragmentManager(), "colorpicker");
    }

    /**
     * Copies the view's drawing cache into a new bitmap and draws the view onto it again, so the
     * result holds the photo with the label where it was placed. It relies on the drawing cache
     * enabled in onCreate.
     */
    public static Bitmap loadBitmapFromView(View view) {

        Bitmap returnedBitmap = Bitmap.createBitmap(view.getDrawingCache());
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Writes the bitmap into a folder named albam under the external storage root and returns the
     * full file path. The type "png" gives a PNG at quality 100 that is also registered with the
     * MediaStore. Any other type gives a JPEG at quality 60 that is written but not registered.
     */
    public static String saveToGallery(Bitmap bitmap, String albam, String filename, ContentResolver resolver,
                                       String type) {
        // The path is returned only when the file was written; any failure returns null.
        String fullPath;
        try {
            File filepath = Environment.getExternalStorageDirectory();

            File dir = new File(filepath.toString() + "/" + albam);
            if (!dir.exists()) {
                // The result of mkdirs is not checked. If the folder cannot be made, opening the
                // output stream throws and the method returns null.
                dir.mkdirs();
            }
            File file;
            FileOutputStream fOut;

            if (type.equals("png")) {
                file = new File(dir + "/" + filename + ".png");
                fullPath = dir + "/" + filename + ".png";
                fOut = new FileOutputStream(file);
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                    throw new IOException("PNG not written");
                }
            } else {
                file = new File(dir + "/" + filename + ".jpg");
                fullPath = dir + "/" + filename + ".jpg";
                fOut = new FileOutputStream(file);
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fOut)) {
                    throw new IOException("JPEG not written");
                }
            }

            // The stream is closed only after a successful compress; an exception or a failed
            // compress skips both calls.
            fOut.flush();
            fOut.close();
            if (type.equals("png")) {
                ContentValues values = new ContentValues();

                values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                values.put(MediaStore.MediaColumns.ORIENTATION, 0);
                // The bucket id is the hash of the lowercased folder path and the bucket name is
                // the album, so gallery apps group these images by that folder.
                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, dir.toString().toLowerCase().hashCode());
                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, albam);
                // DATA holds the absolute path, so the new media entry points at the file just
                // written.
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return fullPath;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw coordinates are measured on the screen, so they do not shift when the view
                // moves under the finger.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // Example: a touch at raw x 300 on a label with left margin 100 gives
                        // xDelta 200; moving the finger to 350 later sets the left margin to 150,
                        // so the label keeps its offset from the finger.
                        xDelta = x - lParams.leftMargin;
                        yDelta = y - lParams.topMargin;
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = x - xDelta;
                        layoutParams.topMargin = y - yDelta;
                        // FrameLayout subtracts margins from the room it gives a child, so these
                        // negative right and bottom margins keep the label from being measured
                        // smaller as it is dragged toward those edges.
                        layoutParams.bottomMargin = -500;
                        layoutParams.rightMargin = -500;
                        view.setLayoutParams(layoutParams);
                        break;
                }

                // Returning true for every event, DOWN included, is what keeps the later MOVE
                // events coming to this listener.
                return true;
            }
        };
    }
    @Override
    public void onBackPressed() {
        // Back opens MainActivity and finishes this screen, so the design and any unsaved edits
        // are not kept.
        Intent intent = new Intent(PhotoGreetingDesignActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
