package com.britelor.mificake;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * My Creations: the PNGs that the design screens saved in the album folder, by name.
 */
public class CreationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        // The same folder as the design screens' save: the stored album name, else the app name,
        // and a single space for an empty name.
        String albam = getSharedPreferences(NameOnCakeDesignActivity.mypreference, MODE_PRIVATE)
                .getString("albam_name", getResources().getString(R.string.app_name));
        if (albam != null && albam.isEmpty()) {
            albam = " ";
        }
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + albam).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".png");
            }
        });
        // Before the first save there is no folder, and so nothing to show.
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);

        GridView grid = findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                Picasso.with(getContext()).load(getItem(position)).into(image);
                return image;
            }
        });
    }
}
