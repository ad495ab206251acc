/*
 * Lets the user choose a trail to show, start or stop track recording, and hand the choice back to
 * the calling screen as a result intent. That result carries one of three things: a trail name
 * from the spinner, the URI of a picked document, or a clear flag. onCreate builds the spinner and
 * wires every control. The document picker reports back through onActivityResult, which stores
 * selectedFileUri for onLoadClicked to read later. Recording is toggled by sending start or stop
 * intents to TrackService, and location permission is asked for first. While resumed, the activity
 * listens for "TrackResult" broadcasts and closes itself, first showing a summary dialog when a
 * message is attached.
 */
package uk.solrilix.offlinebritain.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.offlinemaps.CountryNames;
import app.offlinemaps.FileUtils;
import app.offlinemaps.RadioGroupHelper;

import settings.AppSettings;

import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.service.TrackService;

public class TrackActivity extends AppCompatActivity {

    /**
     * These are the extra keys on the result intent. The asset key's stored string differs from
     * its field name, so readers must use the constants and not literal strings.
     */
    public final static String RESULT_ASSET_TRAIL = "RESULT_APP_TRAIL";
    public final static String RESULT_FILE_TRAIL = "RESULT_FILE_TRAIL";
    public final static String RESULT_CLEAR = "RESULT_CLEAR";

    public RadioButton assetRadio;
    public Spinner assetSpinner;
    public Button selectFileButton;
    public EditText fileNameEdit;

    public Uri selectedFileUri = null;
    public TrackResultReceiver receiver;

    /**
     * These built-in trail names fill the spinner ahead of any .gpx files found in internal
     * storage, unless the KEY_ASSET_TRAILS setting turns them off.
     */
    public final String[] assetTrails = {
            "cleveland_way",
            "cotswold_way",
            "hadrians_wall",
    };

    /**
     * Acts as a toggle decided by live service state, not by the button label. The label is set
     * only once, in onCreate.
     */
    private void onRecordClicked(final View v) {
        if (!isTrackServiceRunning()) {
            startRecording();
        }
        else {
            stopRecording();
        }
    }

    public static boolean isGpxFile(final File f, final String name) {
        // Matches case-insensitively under Locale.ROOT, so "Trail.GPX" matches on any device
        // locale.
        return name.toLowerCase(Locale.ROOT).endsWith(".gpx");
    }

    private void onSelectFileClicked(final View v) {
        openFilePicker();
    }

    /**
     * Each radio enables only its own controls, so only the active mode's inputs can be used.
     */
    private void onFileModeChanged(final CompoundButton v, final boolean enabled) {
        this.selectFileButton.setEnabled(enabled);
        this.fileNameEdit.setEnabled(enabled);
    }

    private void onAssetModeChanged(final CompoundButton v, final boolean enabled) {
        this.assetSpinner.setEnabled(enabled);
    }

    /**
     * Asset mode returns the spinner text, which may be a built-in name or a stripped internal
     * file name. File mode returns the picked URI as a string. File mode with nothing picked shows
     * a hint and keeps the screen open.
     */
    private void onLoadClicked(final View v) {
        Intent intent;
        String valStr;
        String key;
        if (this.assetRadio.isChecked()) {
            intent = new Intent();
            valStr = (String) this.assetSpinner.getSelectedItem();
            key = RESULT_ASSET_TRAIL;
        }
        else {
            if (this.selectedFileUri == null) {
                Toast.makeText(this, R.string.file_import_instruction, Toast.LENGTH_SHORT).show();
                return;
            }
            intent = new Intent();
            valStr = selectedFileUri.toString();
            key = RESULT_FILE_TRAIL;
        }
        intent.putExtra(key, valStr);
        this.setResult(
                Activity.RESULT_OK,
                intent
        );
        this.finish();
    }

    /**
     * Only asset mode returns the clear flag. In file mode the button does nothing.
     */
    private void onClearClicked(final View v) {
        if (this.assetRadio.isChecked()) {
            Intent intent = new Intent();
            intent.putExtra(
                    RESULT_CLEAR,
                    true
            );
            this.setResult(
                    Activity.RESULT_OK,
                    intent
            );
            this.finish();
        }
    }

    public final boolean isTrackServiceRunning() {
        return isServiceRunning(TrackService.class);
    }

    /**
     * Compares each running service's component class name with the full name of the given class.
     * A null ActivityManager counts as not running.
     */
    public final boolean isServiceRunning(final Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is accepted, so the picker does not limit choices to GPX files.
        // CATEGORY_OPENABLE limits them to URIs that can be opened as streams.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        // The picked file arrives in onActivityResult with request code 3
        startActivityForResult(
                Intent.createChooser(
                        intent,
                        getString(
                                R.string.instruction_select_gpx
                        )
                ),
                3
        );
        Toast.makeText(
                this,
                getString(
                        R.string.instruction_select_gpx
                ),
                Toast.LENGTH_SHORT
        ).show();
    }

    public final void startRecording() {
        // Before API 23 location permission is granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Recording resumes in onRequestPermissionsResult with request code 4
                requestPermissions(
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        4
                );
                return;
            }
        }
        Intent intent = new Intent("action_start");
        intent.setClass(
                this,
                TrackService.class
        );
        // ContextCompat uses startForegroundService on API 26 and later and plain startService
        // below that. The activity then finishes, so nothing here waits for the service.
        ContextCompat.startForegroundService(this, intent);
        finish();
    }

    /**
     * Unlike startRecording, this leaves the activity open. A "TrackResult" broadcast received
     * while it is resumed is what closes it.
     */
    public final void stopRecording() {
        Intent intent = new Intent("action_stop_from_app");
        intent.setClass(
                this,
                TrackService.class
        );
        startService(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled picker leaves any earlier selection and file name unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 3) {
            try {
                Uri uri = intent.getData();
                // When the resolver reports no MIME type, the name comes from a file path if
                // FileUtils can resolve one. Otherwise it comes from the URI string itself.
                if (this.getContentResolver().getType(uri) == null) {
                    String path = FileUtils.getFilePath(this, uri);
                    if (path == null) {
                        this.fileNameEdit.setText(
                                FileUtils.getFileNameWithoutExtension(uri.toString())
                        );
                    }
                    else {
                        File f = new File(path);
                        this.fileNameEdit.setText(f.getName());
                    }
                } else {
                    // Typed content URIs are queried for their display name. Only the first row is
                    // read.
                    Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null) {
                        try {
                            int nameIndex = cursor
                                    .getColumnIndex(OpenableColumns.DISPLAY_NAME);

                            cursor.moveToFirst();
                            this.fileNameEdit.setText(
                                    cursor.getString(nameIndex)
                            );
                        } finally {
                            cursor.close();
                        }
                    }
                }
                // The URI is stored last, so a failure in any step above skips it and keeps the
                // previous selection.
                this.selectedFileUri = uri;
            }
            catch (Exception e) {
                // Any failure while reading the name is only printed and the screen stays as it
                // was.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_track);
        boolean serviceRunning = isTrackServiceRunning();

        Button recordButton = this.findViewById(R.id.btn_record_trail);
        recordButton.setOnClickListener(v -> onRecordClicked(v));
        // The label reflects service state at creation time only.
        recordButton.setText(
                serviceRunning ? R.string.stop_recording : R.string.start_recording
        );

        this.assetSpinner = this.findViewById(R.id.spinner_asset_trail);

        ArrayList<String> trailNames = new ArrayList<>();

        trailNames.clear();
        // True is passed as the fallback, so the built-in trails are listed unless the setting
        // reads false.
        if (AppSettings.getInstance().getBoolean(
                AppSettings.KEY_ASSET_TRAILS,
                true
        )) {
            trailNames.addAll(Arrays.asList(this.assetTrails));
        }

        // Names are cut by four characters, so "Trail.GPX" becomes "Trail". That shortened name is
        // what onLoadClicked later returns.
        for (String name : getFilesDir().list((f, n) -> isGpxFile(f, n))) {
            // Strip the ".gpx" extension
            trailNames.add(name.substring(0, name.length() - 4));
        }

        this.assetSpinner.setAdapter(
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_list_item_1,
                        trailNames
                )
        );

        this.selectFileButton = this.findViewById(R.id.btn_select_file);
        this.selectFileButton.setOnClickListener(v -> onSelectFileClicked(v));

        this.fileNameEdit = this.findViewById(R.id.edit_text_trail_file);

        RadioButton fileModeRadio = this.findViewById(R.id.radio_button_file);
        fileModeRadio.setOnCheckedChangeListener(
                (button, checked) -> onFileModeChanged(button, checked)
        );

        this.assetRadio = this.findViewById(R.id.radio_button_assets);
        this.assetRadio.setOnCheckedChangeListener(
                (button, checked) -> onAssetModeChanged(button, checked)
        );

        // The helper object is not kept. Only what its constructor does with the two buttons
        // matters here.
        new RadioGroupHelper(
                fileModeRadio,
                this.assetRadio
        );

        this.findViewById(R.id.button_load).setOnClickListener(
                v -> onLoadClicked(v)
        );

        this.findViewById(R.id.button_clear).setOnClickListener(
                v -> onClearClicked(v)
        );

    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so broadcasts are handled only while the
        // screen is in the foreground.
        this.unregisterReceiver(receiver);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Computed for any request code, but only code 4 from startRecording is acted on. An
        // interrupted request delivers no results and counts as not granted.
        boolean granted = grantResults.length > 0
                && !CountryNames.containsValue(grantResults, PackageManager.PERMISSION_DENIED);
        if (requestCode == 4) {
            if (!granted) {
                Toast.makeText(
                        this,
                        R.string.toast_permission_failed_location_record,
                        Toast.LENGTH_SHORT
                ).show();
            }
            else {
                // Calling startRecording again now passes the permission check, starts the service
                // and finishes the activity.
                startRecording();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // One receiver instance is reused across every pause and resume cycle.
        if (this.receiver == null) {
            this.receiver = new TrackResultReceiver();
        }
        IntentFilter intentFilter = new IntentFilter("TrackResult");
        this.registerReceiver(receiver, intentFilter);
    }

    public static class TrackResultReceiver extends BroadcastReceiver {
        /**
         * Dismisses the dialog and then finishes the activity, so confirming the summary also
         * closes the screen.
         */
        public static void closeDialog(final Context context, final DialogInterface dialog, final int button) {
            dialog.dismiss();
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent.getAction().equals("TrackResult")) {
                String message = null;
                // A missing extra and a null "Result" value are treated alike: the screen closes
                // without any dialog.
                if (intent.hasExtra("Result")) {
                    message = intent.getStringExtra("Result");
                }

                if (message != null) {
                    // The theme wrapper gives the dialog the app's dialog style whatever the theme
                    // of the incoming context.
                    Context newContext = new ContextThemeWrapper(context, R.style.AppTheme_Dialog);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newContext);
                    alertDialogBuilder.setTitle(
                            R.string.notification_track_summary_title
                    ).setMessage(
                            message
                    ).setPositiveButton(
                            R.string.button_ok,
                            (dialog, button) -> closeDialog(context, dialog, button)
                    );
                    alertDialogBuilder.create().show();
                }
                else {
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        }
    }

}
