/*
 * Start screen: it asks for permission to write to external storage when that isn't granted yet,
 * then wires its three buttons so that each starts one screen, the cake picker, the greeting
 * picker or My Creations. The buttons are wired whatever the user answers, since the request does
 * not wait for a reply.
 */
package com.britelor.mificake;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Start screen: leads to Name on Cake, Photo Greeting and My Creations.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The design screens save to the external storage root, which needs this permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Runs only while the permission is missing, so once it is granted later launches show
            // no prompt.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        open(R.id.name_on_cake, NameOnCakeActivity.class);
        open(R.id.photo_greeting, PhotoGreetingActivity.class);
        open(R.id.creation, CreationActivity.class);
    }

    /**
     * The screen class is final so the anonymous listener can capture it; each click starts a new
     * instance of that activity from this one.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
