package com.britelor.mificake;

import android.os.Bundle;

/**
 * Greeting picker: the text to write and the picture to write it on.
 */
public class PhotoGreetingActivity extends PickerActivity {

    /**
     * The greeting pictures; PhotoGreetingDesignActivity takes its "result" extra as an index into
     * this.
     */
    static Integer[] arraylist = {R.drawable.greeting_1, R.drawable.greeting_2, R.drawable.greeting_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPictures(arraylist, PhotoGreetingDesignActivity.class);
    }
}
