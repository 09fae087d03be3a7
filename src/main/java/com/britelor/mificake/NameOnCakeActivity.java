package com.britelor.mificake;

import android.os.Bundle;

/**
 * Cake picker: the text to write and the cake to write it on.
 */
public class NameOnCakeActivity extends PickerActivity {

    /**
     * The cakes; NameOnCakeDesignActivity takes its "result" extra as an index into this.
     */
    static Integer[] arraylist = {R.drawable.cake_1, R.drawable.cake_2, R.drawable.cake_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPictures(arraylist, NameOnCakeDesignActivity.class);
    }
}
