/*
 * Small working replacement for the colour picker library (Chroma's ColorPickerDialog), which no
 * package registry serves: only the members the app calls, written from its callers. A dialog with
 * one slider per channel, a preview of the colour and its hex value; OK reports the colour to the
 * listener given to the Builder.
 */
package colorpicker;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

public class ColorPickerDialog extends DialogFragment {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private static final String ARG_COLOR = "color";

    private OnColorSelectedListener listener;
    private int color;

    public static class Builder {
        private int initialColor = Color.GRAY;
        private OnColorSelectedListener listener;

        public Builder initialColor(int color) {
            this.initialColor = color;
            return this;
        }

        /** RGB, the only mode. */
        public Builder colorMode(ColorMode mode) {
            // The mode is ignored and the sliders are always R, G and B; the library sets out its
            // channels from the mode it is given.
            return this;
        }

        public Builder onColorSelected(OnColorSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public ColorPickerDialog create() {
            ColorPickerDialog dialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt(ARG_COLOR, initialColor);
            dialog.setArguments(args);
            dialog.listener = listener;
            return dialog;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        color = (savedInstanceState != null ? savedInstanceState.getInt(ARG_COLOR) : args.getInt(ARG_COLOR)) | 0xFF000000;

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        View preview = new View(requireContext());
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3 * pad));
        TextView hex = new TextView(requireContext());
        layout.addView(hex);

        // Channel order and shift in the colour int; the tag names the slider.
        String[] names = {"R", "G", "B"};
        int[] shifts = {16, 8, 0};
        Runnable show = () -> {
            preview.setBackgroundColor(color);
            hex.setText(String.format(Locale.ENGLISH, "#%06X", color & 0xFFFFFF));
        };
        for (int i = 0; i < names.length; i++) {
            final int shift = shifts[i];
            TextView label = new TextView(requireContext());
            label.setText(names[i]);
            layout.addView(label);
            SeekBar bar = new SeekBar(requireContext());
            bar.setTag(names[i]);
            bar.setMax(255);
            bar.setProgress((color >>> shift) & 0xFF);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    show.run();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(bar);
        }
        show.run();

        return new AlertDialog.Builder(requireContext())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_COLOR, color);
    }
}
