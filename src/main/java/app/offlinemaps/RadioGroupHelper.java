/*
 * Wires each given button to one shared click handler that clears the others.
 */
package app.offlinemaps;

import android.view.View;
import android.widget.RadioButton;

/**
 * Makes the given radio buttons exclusive, like a RadioGroup for buttons that are not in one:
 * clicking one unchecks the others. It uses click listeners, so the buttons' own
 * OnCheckedChangeListeners stay in place and see every change.
 */
public class RadioGroupHelper {
    private final RadioButton[] buttons;

    public RadioGroupHelper(RadioButton... buttons) {
        this.buttons = buttons;
        for (RadioButton button : buttons) {
            // This replaces any click listener set on the button before; a RadioButton checks
            // itself when clicked, so onClick only has to clear the others.
            button.setOnClickListener(this::onClick);
        }
    }

    private void onClick(View clicked) {
        for (RadioButton button : buttons) {
            if (button != clicked) {
                button.setChecked(false);
            }
        }
    }
}
