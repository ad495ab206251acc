/*
 * Shows the routing segment file names found in the routing engine's output directory under the
 * app's external files folder. The names are sorted, and an empty view appears when there are
 * none.
 */
package uk.solrilix.offlinebritain.routing;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import base.BaseActivity;

import routing.RoutingEngine;

import uk.solrilix.offlinebritain.R;

/**
 * Lists the routing segment files (.rd5) present in the segments folder.
 */
public class RouteFileListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_files);
        setTitle(R.string.route_files_title);

        File segments = new File(RoutingEngine.paths.outputDirectory(getExternalFilesDir(null)));
        // The suffix check ignores case, so both .rd5 and .RD5 are listed.
        String[] files = segments.list((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".rd5"));
        // File.list returns null when the folder is missing or unreadable; that case is shown as
        // an empty list.
        if (files == null) {
            files = new String[0];
        }
        // Sorting uses String natural order, which is case-sensitive, so upper-case names come
        // before lower-case ones.
        Arrays.sort(files);

        ListView listView = findViewById(R.id.list_route_files);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, files));
    }
}
