/*
 * Edits the map grid overlay: a bounding box of north, east, south and west coordinates, a cell
 * size in km or miles, and a line colour, saved as JSON under GRID_CONFIG_KEY in AppSettings.
 * onCreate fills the form from any saved JSON, and the map button copies the cached map bounds.
 * The save button and the back-press dialog both go through buildConfigJson, which parses the
 * fields and rejects grids with too many cells. The enabled switch is separate and writes its
 * setting immediately.
 */
package uk.solrilix.offlinebritain.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mapbox.mapboxsdk.geometry.LatLngBoundsZoom;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import settings.AppSettings;

import app.offlinemaps.MapHelper;

import base.BaseActivity;

import colorpicker.ColorMode;
import colorpicker.ColorPickerDialog;

import grid.GridConfig;

import uk.solrilix.offlinebritain.R;

public class GridConfigActivity extends BaseActivity {
    public TextInputEditText northField;
    public TextInputEditText eastField;
    public TextInputEditText southField;
    public TextInputEditText westField;
    public SwitchCompat metricSwitch;
    public TextInputEditText sizeField;
    public TextInputLayout sizeLayout;
    public View colorView;
    /**
     * The JSON loaded from settings, or null when none exists; back navigation compares the
     * rebuilt form against it to detect changes.
     */
    public String savedConfig;
    /**
     * Default line colour used when no configuration is saved.
     */
    public int gridColor = Color.parseColor("#3bb2d0");

    @Override
    public void onBackPressed() {

        // The prompt is skipped for an untouched new form: no saved config and an empty north
        // field. Otherwise the form is rebuilt into JSON and compared. A form that cannot be built
        // gives null, which never equals a saved value, so the dialog appears after
        // buildConfigJson's own toast.
        if(savedConfig != null || (northField.getText() != null && !northField.getText().toString().equals(""))) {
            if (savedConfig == null || !savedConfig.equals(buildConfigJson())) {

                new AlertDialog.Builder(this)
                    .setMessage("Configuration has changed, Save Changes?")
                    .setTitle("Save Changes")
                    .setPositiveButton("Save", this::onSaveClicked)
                    .setNegativeButton("Don't Save", this::onDiscardClicked)
                    .create()
                    .show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void onSaveClicked(final DialogInterface dialog, final int which) {
        // saveConfig finishes only when the form builds; if it does not, the activity stays open
        // with the error toast showing.
        saveConfig();
    }

    private void onDiscardClicked(final DialogInterface dialog, final int which) {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_config);

        SwitchCompat enabled = findViewById(R.id.switch_enabled);
        enabled.setChecked(AppSettings.getInstance().getBoolean(AppSettings.GRID_ENABLED_KEY, false));
        // Writes the setting as soon as the switch moves, independent of saving the rest of the
        // form.
        enabled.setOnCheckedChangeListener(GridConfigActivity::onEnabledChanged);
        findViewById(R.id.button_map_coords).setOnClickListener(this::onMapCoordsClicked);
        northField = findViewById(R.id.text_input_north);
        eastField = findViewById(R.id.text_input_east);
        southField = findViewById(R.id.text_input_south);
        westField = findViewById(R.id.text_input_west);
        metricSwitch = findViewById(R.id.switch_metric);
        sizeField = findViewById(R.id.text_input_size);

        colorView = findViewById(R.id.view_color);
        colorView.setOnClickListener(this::onColorClicked);

        findViewById(R.id.fab).setOnClickListener(this::onFabClicked);

        savedConfig = AppSettings.getInstance().getString(AppSettings.GRID_CONFIG_KEY, null);
        if(savedConfig == null) {
            sizeField.setText("1");
            colorView.setBackgroundColor(gridColor);
        } else {
            GridConfig config = GridConfig.fromJson(savedConfig);
            // A saved string that fromJson cannot read yields null and leaves the form blank,
            // without even the default size or colour.
            if(config != null) {
                // English symbols keep '.' as the decimal separator so buildConfigJson can read
                // the text back with Double.parseDouble; the pattern keeps at most six decimals,
                // so 51.50741234 shows as 51.507412.
                final DecimalFormat decimalFormat =
                        new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                northField.setText(decimalFormat.format(config.getNorth()));
                eastField.setText(decimalFormat.format(config.getEast()));
                southField.setText(decimalFormat.format(config.getSouth()));
                westField.setText(decimalFormat.format(config.getWest()));
                metricSwitch.setChecked(config.isMetric());
                sizeField.setText(String.valueOf(config.getCellSize()));
                colorView.setBackgroundColor(config.getColor());
                gridColor = config.getColor();
            }
        }
        sizeLayout = findViewById(R.id.text_layout_grid_size);
        // Attached after sizeLayout is found and after the switch is restored, so setChecked above
        // does not fire it; the hint is then set once by hand.
        metricSwitch.setOnCheckedChangeListener(this::onMetricChanged);
        updateSizeHint(metricSwitch.isChecked());
    }


    public static void onEnabledChanged(CompoundButton button, boolean enabled) {
        AppSettings.getInstance().setBoolean(AppSettings.GRID_ENABLED_KEY, enabled);
    }

    private void onMapCoordsClicked(View view) {
        useMapBounds();
    }

    private void setColor(int color) {
        colorView.setBackgroundColor(color);
        this.gridColor = color;
    }

    private void onColorClicked(View view) {
        new ColorPickerDialog.Builder()
                .initialColor(gridColor)
                .colorMode(ColorMode.RGB)
                .onColorSelected(color -> setColor(color))
                .create()
                .show(getSupportFragmentManager(), "ChromaDialog");
    }

    private void onFabClicked(View view) {
        saveConfig();
    }

    private void onMetricChanged(CompoundButton button, boolean metric) {
        updateSizeHint(metric);
    }

    public final void useMapBounds() {
        Toast toast = null;
        LatLngBoundsZoom boundsZoom = MapHelper.getCachedBounds();
        if(boundsZoom != null) {
            // Only bounds cached at a zoom above 6 are copied; at zoom 6 or below, or with no
            // cached bounds, the fields are left as they were and a toast explains why.
            if(boundsZoom.getZoom() > 6) {
                final DecimalFormat decimalFormat =
                        new DecimalFormat("#.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                northField.setText(decimalFormat.format(boundsZoom.getLatLngBounds().getLatNorth()));
                eastField.setText(decimalFormat.format(boundsZoom.getLatLngBounds().getLonEast()));
                southField.setText(decimalFormat.format(boundsZoom.getLatLngBounds().getLatSouth()));
                westField.setText(decimalFormat.format(boundsZoom.getLatLngBounds().getLonWest()));
                toast = Toast.makeText(GridConfigActivity.this, "Set to Map Bounds", Toast.LENGTH_SHORT);
            } else {
                toast = Toast.makeText(GridConfigActivity.this, "Map area too large to create grid, zoom in to a smaller area",
                        Toast.LENGTH_LONG);
            }
        } else {
            toast = Toast.makeText(GridConfigActivity.this, "Map bounds unknown", Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public final void saveConfig() {
        String json = buildConfigJson();
        // A null JSON means buildConfigJson already showed the reason, so nothing is saved and the
        // screen stays open.
        if(json != null) {
            AppSettings.getInstance().setString(AppSettings.GRID_CONFIG_KEY, json);
            Toast.makeText(GridConfigActivity.this, "Config Saved", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public final String buildConfigJson() {
        try {
            // Every field must parse as a number; an empty or non-numeric field throws and is
            // reported by the catch below as a failed config.
            GridConfig config = new GridConfig(Double.parseDouble(northField.getText().toString()),
                    Double.parseDouble(eastField.getText().toString()),
                    Double.parseDouble(southField.getText().toString()),
                    Double.parseDouble(westField.getText().toString()),
                    metricSwitch.isChecked(),
                    Double.parseDouble(sizeField.getText().toString()),
                    gridColor);
            // An unsafe grid is logged and refused with a toast telling the user to shrink the
            // area or enlarge the cells.
            if(config.isSafeToShow()) {
                return config.toJson();
            } else {
                Log.e("GridConfigActivity", "Dangerous grid specified " +config.toString());
                Toast.makeText(GridConfigActivity.this, "Too many grid cells to safely show, either select a smaller area or increase the cell size", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            Log.e("GridConfigActivity","Failed to create JSON", ex);
            Toast.makeText(GridConfigActivity.this, "Failed to create config", Toast.LENGTH_SHORT).show();
        }
        return null;
    }



    public final void updateSizeHint(boolean metric) {
        // Metric shows 'Grid Cell Size (km)', otherwise 'Grid Cell Size (mile)'.
        sizeLayout.setHint("Grid Cell Size ("+(metric?"km":"mile")+")");
    }

}
