/*
 * Lets the user place a name on a chosen cake picture, then restyle, drag, rotate, save and share
 * it. onCreate loads the picture at the "result" index of NameOnCakeActivity.arraylist, styles the
 * text with that cake's font and color resources, and wires each button and seek bar. Dragging
 * goes through onTouchListener, which keeps the grab offset in xDelta and yDelta between touch
 * events. Saving renders frame_layout with loadBitmapFromView on a background task and writes it
 * with saveToGallery; Share reads the path that step leaves in savedImagePath, so it needs a save
 * in this same instance first.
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
import android.graphics.Color;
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

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NameOnCakeDesignActivity extends AppCompatActivity {

    ImageView show_image, img_name, img_cake, img_edit, img_save, img_share, img_done;
    TextView txt_receive;
    RelativeLayout layout_edit;
    final Context context = this;
    String savedImagePath;
    /**
     * Last progress from the size bar, used both as the text size and to put the bar back on
     * release; it stays 0 until the bar is first moved, because setProgress(40) runs before the
     * listener is attached.
     */
    int textSize = 0;
    /**
     * 0-based position in NameOnCakeActivity.arraylist, taken from the "result" extra (0 when
     * absent) and passed back unchanged when the user goes to change the cake.
     */
    int index;
    /**
     * Distance between the raw touch point and the text view's left and top margins, taken on
     * ACTION_DOWN so that ACTION_MOVE keeps the same spot of the view under the finger.
     */
    private int xDelta;
    private int yDelta;
    /**
     * Album folder name, re-read from preferences on each save.
     */
    String albam;
    FrameLayout frame_layout;
    SharedPreferences sharedpreferences;
    /**
     * Name of the private preferences file; the save task reads its "albam_name" key.
     */
    public static final String mypreference = "myprefadmob";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_on_cake_design);

        // Opened once here and read later from the save task's background thread.
        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Drawing cache is enabled on the frame so that loadBitmapFromView can copy
        // getDrawingCache() when saving.
        frame_layout = findViewById(R.id.frame);
        frame_layout.setDrawingCacheEnabled(true);
        frame_layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        frame_layout.layout(0, 0, frame_layout.getMeasuredWidth(), frame_layout.getMeasuredHeight());
        frame_layout.buildDrawingCache(true);

        img_name = findViewById(R.id.bname);
        img_cake = findViewById(R.id.bcake);
        img_edit = findViewById(R.id.bedit);
        img_save = findViewById(R.id.bsave);
        img_share = findViewById(R.id.bshare);
        img_done = findViewById(R.id.button);
        txt_receive = findViewById(R.id.receive);
        show_image = findViewById(R.id.show_image);
        layout_edit = findViewById(R.id.layout_edit);

        // Defaults to 0, the first cake, when the caller sent no "result" extra.
        index = getIntent().getIntExtra("result", 0);

        // Picasso loads the picture asynchronously, so show_image may still be empty just after
        // onCreate returns.
        Picasso.with(this)
                .load(NameOnCakeActivity.arraylist[index])
                .into(show_image);

        // Resource names are 1-based while index is 0-based: index = 0 looks up "cake_1_color" and
        // "cake_1_font". Every cake index needs both string resources, or getString below throws
        // Resources.NotFoundException.
        int color1 = getResources().getIdentifier("cake_" + (index+1) + "_color", "string", getPackageName());
        int font = getResources().getIdentifier("cake_" + (index+1) + "_font", "string", getPackageName());

        // The font string resource holds an asset path handed to createFromAsset; a missing asset
        // makes this call throw.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), getResources().getString(font));

        txt_receive.setTypeface(custom_font);
        // The color string must be a format Color.parseColor accepts, such as "#RRGGBB", or it
        // throws IllegalArgumentException.
        txt_receive.setTextColor(Color.parseColor(getResources().getString(color1)));
        // A missing "EdiTtEXTvALUE" extra leaves the text empty, and then the edit button refuses
        // to open the styling panel.
        txt_receive.setText(getIntent().getStringExtra("EdiTtEXTvALUE"));
        txt_receive.setOnTouchListener(onTouchListener());

        // INVISIBLE hides the styling panel but keeps its space in the layout.
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_edit.setVisibility(View.INVISIBLE);
            }
        });


        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The styling panel only opens when there is text to style; empty text gets a
                // toast instead.
                if (txt_receive.length() == 0) {
                    layout_edit.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), "Enter Some Text", Toast.LENGTH_SHORT).show();
                } else if (txt_receive.length() != 0) {
                    layout_edit.setVisibility(View.VISIBLE);
                }
            }
        });

        // Range is 0 to 100, passed straight to setTextSize, so progress 0 makes the text size 0.
        SeekBar sizebar = findViewById(R.id.size);
        sizebar.setMax(100);
        sizebar.setProgress(40);
        sizebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // textSize holds the last value from onProgressChanged, so the bar stays where it
                // was released.
                seekBar.setProgress(textSize);

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textSize = progress;
                // setTextSize with a plain number uses sp units, so progress 40 means 40sp.
                txt_receive.setTextSize(progress);
            }
        });

        // Progress is used directly as degrees for setRotation; 0 and 360 give the same upright
        // text.
        SeekBar rotationZbar = findViewById(R.id.rotationZ);
        rotationZbar.setMax(360);

        rotationZbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txt_receive.setRotation(progress);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // setCancelable(false) means the dialog can only be closed with Yes or No.
                AlertDialog.Builder builder=new AlertDialog.Builder(NameOnCakeDesignActivity.this);
                builder.setTitle("Save");
                builder.setMessage("Save photo to album !!").setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // onPreExecute and onPostExecute run on the UI thread around
                                // doInBackground, so the progress dialog is shown before the frame
                                // is rendered and dismissed after the result is known.
                                new AsyncTask<Void,Void,String>()
                                {
                                    ProgressDialog progressDialog;
                                    @Override
                                    protected void onPreExecute() {
                                        progressDialog=ProgressDialog.show(NameOnCakeDesignActivity.this,"Loading...","Saving photo to album...");
                                    }

                                    @Override
                                    protected String doInBackground(Void... voids) {
                                        try {

                                            // Falls back to the app name when no album name has
                                            // been stored.
                                            albam= sharedpreferences.getString("albam_name",getResources().getString(R.string.app_name));
                                            // The name is "NameCake" plus an 8-digit date, an
                                            // underscore and a 6-digit time, so two saves within
                                            // the same second get the same file name.
                                            String imagename = "NameCake"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                                            // An empty stored name is replaced by a single space,
                                            // so the file goes into a folder named " " under the
                                            // storage root instead of the root itself.
                                            if(albam!=null && albam.isEmpty()){
                                                savedImagePath = saveToGallery(loadBitmapFromView(frame_layout)," ",imagename, getContentResolver(), "png");
                                            }
                                            else {
                                                savedImagePath = saveToGallery(loadBitmapFromView(frame_layout),albam,imagename, getContentResolver(), "png");
                                            }
                                            return savedImagePath;
                                        } catch (Exception e) {
                                            // saveToGallery catches its own errors and returns
                                            // null, so only failures before it, such as rendering
                                            // the frame, reach this block; the screen is then
                                            // finished and null still reaches onPostExecute.
                                            e.printStackTrace();
                                            finish();
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(String s) {
                                        // Closes both the progress dialog and the Yes/No dialog
                                        // that started the save.
                                        progressDialog.dismiss();
                                        dialog.dismiss();
                                        // A null result leaves savedImagePath null too, so Share
                                        // keeps asking for a save.
                                        if (s == null) {
                                            Toast.makeText(NameOnCakeDesignActivity.this, "Image Not Saved", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Toast.makeText(NameOnCakeDesignActivity.this, "Image Save To Gallery", Toast.LENGTH_SHORT).show();
                                        // This screen stays under My Creations, so back returns
                                        // to it and Share finds the saved path.
                                        Intent i = new Intent(NameOnCakeDesignActivity.this,CreationActivity.class);
                                        startActivity(i);
                                    }
                                }.execute();


                            }
                        })
                        .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert=builder.create();
                alert.show();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // savedImagePath is only set by the save task, so Share only works after a save
                // made in this instance.
                if (savedImagePath != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/png");

                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    File imageFileToShare = new File(savedImagePath);
                    // The authority is the package name plus ".provider"; getUriForFile throws
                    // IllegalArgumentException unless a FileProvider with that authority is
                    // declared and its paths cover the saved file's folder.
                    Uri uri = FileProvider.getUriForFile(NameOnCakeDesignActivity.this, getApplicationContext().getPackageName() + ".provider", imageFileToShare);
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(sharingIntent, "Share Image!"));
                } else {
                    Toast.makeText(getApplicationContext(), " Please Save Image ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        img_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Opens the keyboard before the name dialog is built, so it is already up when the
                // dialog appears.
                imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                LayoutInflater li = LayoutInflater.from(context);
                // Inflated without a parent because the view becomes the dialog's content through
                // setView.
                View promptsView = li.inflate(R.layout.input_dialog, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

                alertDialogBuilder.setView(promptsView);
                alertDialogBuilder.setTitle("Enter Your Name");

                final EditText userInput = promptsView
                        .findViewById(R.id.edittext);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // Copies whatever was typed, even an empty string, then
                                        // hides the keyboard through the input field's window
                                        // token.
                                        txt_receive.setText(userInput.getText());
                                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Cancel also hides the keyboard that was forced open
                                        // before the dialog.
                                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(userInput.getWindowToken(), 0);
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        img_cake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the cake picker in edit mode with the current index, so the picker knows
                // which cake is being replaced.
                Intent i = new Intent(NameOnCakeDesignActivity.this, NameOnCakeActivity.class);
                i.putExtra("isEdit",true);
                i.putExtra("result",index);
                startActivity(i);

            }
        });


    }

    /**
     * Copies the view's cached rendering into a new bitmap and draws the view onto that copy; it
     * relies on the drawing cache enabled in onCreate, because createBitmap throws when
     * getDrawingCache returns null.
     */
    public static Bitmap loadBitmapFromView(View v) {

        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        Canvas c = new Canvas(b);
        v.draw(c);

        return b;
    }

    public String saveToGallery(Bitmap bm, String albumName, String imageName, ContentResolver cr, String extension) {
        // The path is returned only when the file was written; any failure returns null.
        String image;
        try {
            // The folder path is the external storage root plus the album name; if the folder
            // cannot be made, the FileOutputStream constructor throws and the method returns null.
            File fileDirectory = new File(Environment.getExternalStorageDirectory() + "/" + albumName);
            File file = null;
            FileOutputStream fOut;
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }
            // "png" gives a PNG, where the quality of 100 has no effect because PNG is lossless;
            // any other extension gives a JPEG at quality 60.
            if (extension.equals("png")) {
                file = new File(fileDirectory + "/" + imageName + ".png");
                image = fileDirectory + "/" + imageName + ".png";
                fOut = new FileOutputStream(file);
                // compress returns false when nothing was written, and throwing here turns that
                // case into a null result.
                if (!bm.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
                    throw new IOException("PNG not written");
                }

            } else {
                file = new File(fileDirectory + "/" + imageName + ".jpg");
                image = fileDirectory + "/" + imageName + ".jpg";
                fOut = new FileOutputStream(file);
                if (!bm.compress(Bitmap.CompressFormat.JPEG, 60, fOut)) {
                    throw new IOException("JPEG not written");
                }
            }
            // The stream is flushed and closed before the file is added to MediaStore, so the
            // indexed file is complete.
            fOut.flush();
            fOut.close();
            // Only PNG files are added to MediaStore; a JPEG is written to disk but gets no
            // gallery row from this method.
            if (extension.equals("png")) {
                ContentValues value = new ContentValues();

                value.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
                value.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                value.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
                // The bucket id is the hash of the lower-cased folder path, so every image saved
                // to the same folder shares one album id.
                value.put(MediaStore.Images.Media.BUCKET_ID, fileDirectory.toString().toLowerCase().hashCode());
                value.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, albumName);
                value.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
            }
            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Drags the view by changing its FrameLayout margins rather than its translation; it returns
     * true for every event, so this view receives the whole gesture.
     */
    private View.OnTouchListener onTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The cast needs txt_receive's parent to be a FrameLayout, or it throws
                        // ClassCastException.
                        FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // Example: a touch at raw X 300 on a view whose left margin is 100 gives
                        // xDelta 200; moving to X 350 then sets the left margin to 150.
                        xDelta = X - lParams.leftMargin;
                        yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - xDelta;
                        layoutParams.topMargin = Y - yDelta;
                        // Negative right and bottom margins give the view 500 extra pixels of room
                        // past the frame's right and bottom edges, so its wrapped size is kept as
                        // it is dragged toward them.
                        layoutParams.bottomMargin = -500;
                        layoutParams.rightMargin = -500;
                        view.setLayoutParams(layoutParams);
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen, and the toolbar's up arrow uses
        // the same path.
        startActivity(new Intent(NameOnCakeDesignActivity.this, MainActivity.class));
        finish();
    }

}
