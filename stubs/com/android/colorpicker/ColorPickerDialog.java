/*
 * Stand-in for the platform's colour-picker library, which no package registry serves: only what
 * this app calls, written for it.
 */
package com.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * A dialog of colour swatches in rows of a given number of columns, the selected colour marked
 * with a tick. A tap hands the swatch's colour to the listener and closes the dialog.
 */
public class ColorPickerDialog extends DialogFragment {

    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int size;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        this.titleResId = titleResId;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.columns = columns;
        this.size = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(getActivity());
        grid.setColumnCount(columns);
        // Size 1 asks for large swatches, any other for small ones.
        int side = (int) (getResources().getDisplayMetrics().density * (size == 1 ? 64 : 48));
        for (final int color : colors) {
            TextView swatch = new TextView(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setGravity(Gravity.CENTER);
            swatch.setTextColor(Color.WHITE);
            swatch.setShadowLayer(3, 0, 0, Color.BLACK);
            swatch.setText(color == selectedColor ? "\u2713" : "");
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            grid.addView(swatch, side, side);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(titleResId).setView(grid).create();
    }
}
