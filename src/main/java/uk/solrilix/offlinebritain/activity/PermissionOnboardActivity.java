/*
 * Explains storage access once, records that the user acknowledged it and then asks for read
 * access to external storage where runtime permissions apply. Whatever the user answers, the map
 * server is re-initialised so it can pick up files it may now be able to read, and the screen
 * closes.
 */
package uk.solrilix.offlinebritain.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import base.BaseActivity;
import app.maps.server.MapServer;
import settings.AppSettings;

import uk.solrilix.offlinebritain.R;

public class PermissionOnboardActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_onboard);

        View ok = findViewById(R.id.button_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Record that the message has been acknowledged
                AppSettings.getInstance().setOnboardAcknowledged();
                // Runtime permission requests exist only from API 23; on older releases the
                // permission is granted at install, so the screen just closes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Request code 1 is not checked in onRequestPermissionsResult, which
                        // handles any result the same way.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                    else {
                        finish();
                    }
                }
                else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Try again to initialize the map server as the permissions may now be sorted
        MapServer.getInstance().initialize();

        finish();
    }
}
