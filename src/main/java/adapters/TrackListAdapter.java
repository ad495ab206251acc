/*
 * Shows each track name as a row with a delete button. A click on a row's button deletes every
 * matching .gpx file from the app's files directory, then drops the name from the list and tells
 * the RecyclerView which row went.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.activity.ManageTracksActivity;

/**
 * One row per recorded track (a .gpx file in the app's files directory, named without its
 * extension), each with a button that deletes the file and removes the row.
 */
public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {
    private final Context context;
    /**
     * The caller's list itself, not a copy: deleteTrack removes from it, so the caller always
     * holds the same names the adapter shows.
     */
    private final List<String> trackNames;

    public TrackListAdapter(Context context, List<String> trackNames) {
        this.context = context;
        this.trackNames = trackNames;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final View deleteButton;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.text_track_name);
            deleteButton = view.findViewById(R.id.button_delete_track);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_track, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(trackNames.get(position));
        // The position is read when the button is clicked, not when the row is bound, because
        // earlier deletions shift the rows below them; a position captured at bind time could
        // point at the wrong name.
        holder.deleteButton.setOnClickListener(v -> deleteTrack(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return trackNames.size();
    }

    /**
     * The list holds names with the 4-character extension stripped in any case, so the file is
     * found by the same rule the list was made with.
     */
    public void deleteTrack(int position) {
        // A click on a row that is being removed or not yet laid out gives NO_POSITION, and the
        // click is then ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        String name = trackNames.get(position);
        // A row named "walk" matches "walk.gpx": the filter drops the last four characters and
        // compares the rest, and every file that matches is deleted.
        File[] files = context.getFilesDir().listFiles(
                (dir, n) -> ManageTracksActivity.isGpxFile(dir, n) && n.substring(0, n.length() - 4).equals(name)
        );
        for (File file : files) {
            file.delete();
        }
        // The name is removed only after the files, and notifyItemRemoved follows the removal so
        // the RecyclerView's positions stay in step with the list.
        trackNames.remove(position);
        notifyItemRemoved(position);
    }
}
