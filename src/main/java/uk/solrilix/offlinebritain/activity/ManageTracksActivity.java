/*
 * Lists the GPX track files in the app's private files directory by name without extension, or
 * shows an empty message when there are none.
 */
package uk.solrilix.offlinebritain.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import adapters.TrackListAdapter;

import base.BaseActivity;

import uk.solrilix.offlinebritain.R;

public class ManageTracksActivity extends BaseActivity {
    public RecyclerView tracksList;
    public RecyclerView.Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_tracks);
        List<String> matchingFilenames = new ArrayList<>();
        final String[] tracks = getFilesDir().list((dir, name) -> isGpxFile(dir, name));
        // Cutting the last four characters is sound because the filter guarantees each name ends
        // in .gpx in some letter case, so 'Walk.GPX' becomes 'Walk'.
        for(String track : tracks) {
            // strip the ".gpx" extension
            matchingFilenames.add(track.substring(0, track.length()-4));
        }
        tracksList = findViewById(R.id.recycler_view_tracks);
        TextView emptyView = findViewById(R.id.empty_view);
        // tracks and the name list have the same count, so checking tracks decides between the
        // list and the empty view; the adapter is created only when there is something to show.
        if(tracks.length ==0) {
            tracksList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            tracksList.setLayoutManager(new LinearLayoutManager(this));
            adapter = new TrackListAdapter(this, matchingFilenames);
            tracksList.setAdapter(adapter);
        }
    }

    public static boolean isGpxFile(File dir, String name) {
        // Lower-casing with Locale.ROOT makes the match case-insensitive without depending on the
        // device language.
        return name.toLowerCase(Locale.ROOT).endsWith(".gpx");
    }
}
