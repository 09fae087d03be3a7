/*
 * Stand-in for the platform's colour-picker library, which no package registry serves: only what
 * this app calls, written for it.
 */
package com.android.colorpicker;

/**
 * Holds the listener that ColorPickerDialog calls with the tapped colour.
 */
public class ColorPickerSwatch {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
