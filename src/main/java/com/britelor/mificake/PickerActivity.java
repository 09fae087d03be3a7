package com.britelor.mificake;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * What NameOnCakeActivity and PhotoGreetingActivity share: a text field over a grid of pictures,
 * where a tap opens the design screen on the picked picture with the typed text.
 */
public abstract class PickerActivity extends AppCompatActivity {

    void showPictures(final Integer[] pictures, final Class<?> designActivity) {
        setContentView(R.layout.activity_picker);
        final EditText text = findViewById(R.id.text);
        GridView grid = findViewById(R.id.grid);

        grid.setAdapter(new ArrayAdapter<Integer>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(pictures[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PickerActivity.this, designActivity);
                intent.putExtra("result", position);
                intent.putExtra("EdiTtEXTvALUE", text.getText().toString());
                startActivity(intent);
            }
        });

        // The design screens' Cake and Frame buttons come back here with the current picture.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            grid.setSelection(getIntent().getIntExtra("result", 0));
        }
    }
}
