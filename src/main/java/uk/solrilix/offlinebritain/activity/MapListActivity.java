/*
 * Lists the map tiles files known to MapServer's tile store and lets the user inspect, delete,
 * move or download them. On each resume buildMapList rebuilds a RecyclerView of up to three
 * sections: Bundled, Legacy and Downloaded. Each row's RelativeLayout carries its ListItem as a
 * view tag, so one click listener can route map rows to showMapDetails and the empty-list row to
 * showDownloadDialog. The dialogs' buttons lead to deleteMapFile or startMoveFile, which run the
 * move on a background task. Every change that succeeds ends in reloadMaps, which re-initialises
 * MapServer and rebuilds the list. Choosing a download region instead stores it in
 * MainActivity.pendingDownloadFile and finishes with result code 52.
 */
package uk.solrilix.offlinebritain.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import crash.CrashReporter;
import maps.MapFile;
import app.offlinemaps.CountryNames;
import sections.SectionAdapter;
import sections.SectionConfig;
import sections.SectionItem;
import app.maps.server.MapServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.solrilix.offlinebritain.R;

public class MapListActivity extends BaseActivity {
    /**
     * Holds the spinner for the move currently running; startMoveFile cancels any earlier one
     * before it replaces it.
     */
    public ProgressDialog progressDialog;

    /**
     * One shared listener is attached to every row in bindItemViewHolder, so it works out the
     * action from the row's tag rather than its position.
     */
    public View.OnClickListener m_onItemClicked = this::onItemClicked;

    private void onItemClicked(View v) {
        if(v instanceof RelativeLayout) {
            // The tag is set in bindItemViewHolder just after this listener is attached, so a
            // bound row always carries its ListItem.
            ListItem listItem = (ListItem)(((RelativeLayout)v).getTag());

            if(listItem instanceof MapFileItem) {
                showMapDetails((MapFileItem) listItem);
            }
            else if(listItem.getText().equals("None - Press to Download")) {
                showDownloadDialog();
            }
        }
    }


    /**
     * The checked position maps to a region key, so the four cases must follow the order of
     * regionNames in showDownloadDialog. For example, position 0 "Britain" gives "all".
     */
    private void onDownloadRegionChosen(DialogInterface dialogInterface, int which) {
        // The listener receives no checked index, so it reads the selection back from the dialog's
        // ListView, which setSingleChoiceItems populated.
        ListView listView = ((AlertDialog)dialogInterface).getListView();
        dialogInterface.dismiss();

        String file;
        switch (listView.getCheckedItemPosition()) {
            case 0: file = "all"; break;

            case 1: file = "england"; break;
            case 2: file = "scotland"; break;
            case 3: file = "wales"; break;

            // This should never happen
            default: file = "all"; break;
        }

        // The chosen region is handed on through a static field, and result code 52 tells
        // MapPreferencesActivity, which started this screen with request code 52, to finish as
        // well.
        MainActivity.pendingDownloadFile = file;
        setResult(52);
        finish();
    }

    private void onMoveClicked(MapFile mapFile, DialogInterface alert, int which) {
        alert.dismiss();

        File oldFile = new File(mapFile.getPath());

        String fileName = oldFile.getName();
        // A legacy file is moved into the "maps" folder under the app's primary external files
        // directory, and it keeps its file name.
        File newFile = new File(getExternalFilesDir(null) + "/maps/" + fileName);
        startMoveFile(oldFile, newFile);
    }

    private void onDeleteLegacyClicked(MapFile mapFile, DialogInterface alert, int which) {
        deleteMapFile(mapFile, alert);
    }

    private void onDeleteDownloadedClicked(MapFile mapFile, DialogInterface alert, int which) {
        deleteMapFile(mapFile, alert);
    }

    /**
     * movingToInternal is the file's current isOnSdCard state, so a file on removable storage
     * moves to a non-removable folder and the reverse. The first directory from
     * getExternalFilesDirs with the wanted removable state wins. If none matches, the dialog
     * closes and nothing moves.
     */
    private void onMoveToStorageClicked(boolean movingToInternal, MapFile mapFile, DialogInterface alert, int which) {
        alert.dismiss();
        File toFolder = null;

        for (File folder : getExternalFilesDirs(null)) {
            if (toFolder == null) {
                if (movingToInternal && !Environment.isExternalStorageRemovable(folder)){
                    toFolder = folder;
                }
                else if (!movingToInternal && Environment.isExternalStorageRemovable(folder)) {
                    toFolder = folder;
                }
            }
        }
        if (toFolder != null) {
            File oldFile = new File(mapFile.getPath());
            String fileName = oldFile.getName();
            File newFile = new File(toFolder + "/maps/" + fileName);
            startMoveFile(oldFile, newFile);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on each resume rather than once in onCreate, so files changed while
        // this screen was hidden still show up.
        buildMapList();
    }

    public final void buildMapList() {
        SectionAdapter adapter = new SectionAdapter();

        // The bundled entry is a fixed row that is not backed by a MapFile, so it has no details
        // dialog.
        List<ListItem> bundledMapItems = Arrays.asList(
                new ListItem("Britain Zoom 1-6"),
                new MessageItem("This small file is provided with the app to allow the lowest detail map to always be available."));

        adapter.addSection(new MapSection("Bundled", bundledMapItems));

        // A file counts as legacy when its path does not start with any of the folders from
        // MapServer.getMapFolders. Legacy files go to a separate list, and only the others count
        // as downloads.
        List<MapFile> mapFiles = MapServer.getInstance().getTileStore().getMapFiles();

        int downloadCount = 0;
        {
            List<ListItem> maps = new ArrayList<>();
            List<ListItem> legacyMaps = new ArrayList<>();

            for (MapFile mapFile : mapFiles) {

                // If the map file is not in one of the current folders
                // treat it as legacy so the user can move or delete it.
                boolean isLegacy = true;
                for (File folder : MapServer.getMapFolders(this)) {
                    if (mapFile.getPath().startsWith(folder.toString())) {
                        isLegacy = false;
                        break;
                    }
                }

                // Store legacy map files in a separate list
                if (isLegacy) {
                    legacyMaps.add(new MapFileItem(mapFile, true));
                } else {
                    maps.add(new MapFileItem(mapFile, false));
                    downloadCount++;
                }
            }
            // With no downloaded files the Downloaded section still appears, holding just the row
            // that opens the download dialog.
            if (downloadCount == 0) {
                maps.add(new MessageItem("None - Press to Download"));
            }
            if (legacyMaps.size() > 0) {
                // The warning is inserted at index 0 only once at least one legacy file was found,
                // so an empty Legacy section is never added.
                legacyMaps.add(0, new MessageItem("Will no longer be accessible when Android 11 is released"));
            }

            // Display the old maps first so they can be dealt wth
            if (legacyMaps.size() > 0) {
                // Sections appear in the order they are added: Bundled, then Legacy when present,
                // then Downloaded.
                adapter.addSection(new MapSection("Legacy", legacyMaps));
            }

            adapter.addSection(new MapSection("Downloaded", maps));
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // A new adapter and layout manager are set on every rebuild, which replaces all rows
        // rather than updating them.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);
    }
    public final void deleteMapFile(MapFile mapFile, DialogInterface alert) {
        try{
            File file = new File(mapFile.getPath());
            // The list is reloaded only when delete reports success; a false result gives no
            // toast. The dialog is dismissed on every path, exception included.
            if (file.delete()) {
               reloadMaps();
            }
        }
        catch (Exception ex) {
            Toast.makeText(this, "Failed to delete file", Toast.LENGTH_SHORT).show();
            CrashReporter.getInstance().log("Delete file failed");
            CrashReporter.getInstance().recordException(ex);
        }
        alert.dismiss();
    }

    /**
     * month is 1-based, so 3 gives index 2, the third month name in the default locale. A value of
     * 0 or above 12 throws, and getDateLabel catches that.
     */
    public final String formatMonth(int month) {
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        return months[month - 1];
    }

    /**
     * From API 26, returns true only when the move reports the destination path; Files.move throws
     * rather than returning on failure, so callers must catch IOException. Older devices return
     * the result of copyAndDeleteFile.
     */
    public final boolean moveFile(File source, File destination) throws IOException {
        // From API 26 on, java.nio Files is available; older releases fall back to copying through
        // channels and then deleting the source.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!destination.exists()) {
                destination.mkdirs();
                destination.createNewFile();
            }

            Path movingFromPath = source.toPath();
            Path movingToPath = destination.toPath();

            Path movedPath = Files.move(movingFromPath, movingToPath, StandardCopyOption.REPLACE_EXISTING);
            return movedPath.equals(movingToPath);
        }
        else {
            return copyAndDeleteFile(source, destination);
        }
    }

    public final boolean copyAndDeleteFile(File source, File target) {

        File targetDirectory = target.getParentFile();
        // A null parent, as with a bare relative file name, skips directory creation; failing to
        // create the parent returns false before any copy starts.
        if (targetDirectory != null && !targetDirectory.exists()) {
            // Create the directory structure if it doesn't exist
            if (!targetDirectory.mkdirs()) {
                return false;
            }
        }

        try (FileInputStream inputStream = new FileInputStream(source);
             FileChannel src = inputStream.getChannel();
             FileOutputStream outputStream = new FileOutputStream(target);
             FileChannel dest = outputStream.getChannel()) {

            // A transfer may copy only part of the file, so it goes on from where the last ended.
            for (long position = 0, size = src.size(); position < size; ) {
                position += src.transferTo(position, size - position, dest);
            }
        } catch (Exception ex) {
         CrashReporter.getInstance().log("Move file old failed");
         CrashReporter.getInstance().recordException(ex);
            return false;
        }

        // The source is deleted only once the target exists, and true is returned whether or not
        // that delete succeeds.
        if (target.exists()) {
            source.delete();
            return true;
        }
        return false;
    }

    public final void reloadMaps() {
        // The map server is re-initialised first so that getMapFiles sees the files as they are
        // now on disk before the list is rebuilt.
        MapServer.getInstance().initialize();
        buildMapList();
    }

    public class ListItem{
        /**
         * The text is both the label shown and, for the empty-state row, the key that
         * onItemClicked matches.
         */
        public String text;
        public boolean highlighted;

        public ListItem() {
        }

        public ListItem(String text) {
            this.text = text;
        }
        public String getText() {
            return text;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Message rows are always highlighted, which gives them the secondary colour in
     * bindItemViewHolder and marks them as notes rather than maps.
     */
    public class MessageItem extends ListItem {

        public MessageItem(String text) {
            this.setText(text);
            setHighlighted(true);
        }
    }

    public class MapFileItem extends ListItem {
        public MapFile file;
        public boolean isLegacy;

        public MapFileItem(MapFile file, boolean isLegacy) {
            this.file = file;
            this.isLegacy = isLegacy;

            // The label is fixed when the item is built, for example "England (March 2021)", or
            // just the region name when no date can be parsed.
            String name = getRegionName();

            String dateLabel = getDateLabel(file);
            if(dateLabel != null) {
                name += " (" + dateLabel + ")";
            }

            setText(name);
        }

        public String getRegionName() {
            String regionName;
            // A file with no region is treated as the whole of Britain.
            if (file.getRegion() != null) {
                regionName = CountryNames.getDisplayName(file.getRegion());
            } else {
                regionName = "Britain";
            }
            return regionName;
        }

        public final String getDateLabel(MapFile file) {

            try {
                String fileName = new java.io.File(file.getPath()).getName().replace(".mbtiles", "");

                // If there is an underscore in the third from last position then assume it is downloaded file
                // and the version is the last four characters
                if (fileName.substring(fileName.length() - 3, fileName.length() - 2).equals("_")) {
                    String[] dateVersion = fileName.substring(fileName.length() - 5).split("_");

                    int month = Integer.parseInt(dateVersion[0]);
                    int year = Integer.parseInt(dateVersion[1]);

                    // The year is assumed to be two digits within 2000 to 2099.
                    return formatMonth(month) + " 20" + year;
                }
            } catch (Exception ex) {
                CrashReporter.getInstance().log("Failed to parse date from file name" + file.getPath());
                CrashReporter.getInstance().recordException(ex);
            }
            return null;
        }

        public MapFile getMapFile() {
            return file;
        }

        public boolean isLegacy() {
            return isLegacy;
        }

        public boolean isOnSdCard() {
            // Checked each time it is called rather than cached, so it reflects where the file is
            // now.
            return Environment.isExternalStorageRemovable(new File(file.getPath()));
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout root;
        public final ImageView icon;
        public final TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rootView);
            icon = itemView.findViewById(R.id.imageIcon);
            label = itemView.findViewById(R.id.tvItem);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Each section shares the item and header layouts and binds its own title and list of items.
     */
    public class MapSection extends SectionItem {

        public String title;
        public List<ListItem> items;

        public MapSection(String title, List<ListItem> items) {
            super(SectionConfig.builder()
                    .itemLayout(R.layout.section_item)
                    .headerLayout(R.layout.section_header)
                    .build());

            this.title = title;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder createHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void bindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.title.setText(title);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            ItemViewHolder holder = (ItemViewHolder) viewHolder;
            ListItem item = items.get(pos);

            if (item instanceof MapFileItem) {
                MapFileItem mapItem = (MapFileItem)item;

                // Holders are recycled, so visibility is set both ways; otherwise a message row
                // could show a stale icon left over from a map row.
                holder.icon.setVisibility(View.VISIBLE);

                // Legacy takes priority over storage type, so a legacy file on SD shows the info
                // icon.
                if (mapItem.isLegacy()) {
                    holder.icon.setImageResource(R.drawable.ic_baseline_info_24);
                }
                else if (mapItem.isOnSdCard()) {
                    holder.icon.setImageResource(R.drawable.ic_baseline_sd_card_24);
                }
                else {
                    holder.icon.setImageResource(R.drawable.ic_baseline_phone_android_24);
                }
            }
            else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.label.setText(item.getText());
            holder.label.setTextColor(
                    getResources().getColor (item.isHighlighted() ? R.color.secondaryDarkColor  : R.color.primaryColor));

            holder.root.setOnClickListener(m_onItemClicked);
            // The tag is what onItemClicked reads to decide which dialog to open.
            holder.root.setTag(item);
        }
    }

    public final void showMapDetails(MapFileItem mapItem) {
        MapFile file = mapItem.getMapFile();
        boolean isOnSdCard = Environment.isExternalStorageRemovable(new File(file.getPath()));

        AlertDialog.Builder builder = new AlertDialog.Builder(MapListActivity.this);
        builder.setTitle("Map File");

        String details = mapItem.getRegionName() + "\n\n";
        // The path is shortened so that the dialog shows "[internal storage]" instead of the full
        // emulated storage prefix.
        details += shortenStoragePath(file.getPath())
;

        if (mapItem.isLegacy()) {
            details += "\n\nRecommend moving or removing this file as it may become inaccessible";
            if (isOnSdCard) {
                details += "\n\nThis cannot be done automatically from SD";
            }
        }
        builder.setMessage(details);

        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
        });

        // Button sets: a legacy file on SD gets only OK; any other legacy file gets Move into the
        // app folder and Delete; a downloaded file gets Delete, plus a move to the other storage
        // when more than one map folder exists.
        if  (mapItem.isLegacy()) {
            if (isOnSdCard) {
                // Do nothing (although message is displayed above)
            }
            else {
                builder.setNegativeButton("Move", (dialog, which) -> {
                    onMoveClicked(file, dialog, which);
                });
                builder.setNeutralButton("Delete", (dialog, which) -> {
                    onDeleteLegacyClicked(file, dialog, which);
                });
            }
        }
        else {
            builder.setNeutralButton("Delete", (dialog, which) -> {
                onDeleteDownloadedClicked(file, dialog, which);
            });
            if (MapServer.getMapFolders(MapListActivity.this).size() > 1) {
                // isOnSdCard is passed as movingToInternal, so a file on SD is offered "Move to
                // Internal".
                builder.setNegativeButton("Move to " + (isOnSdCard ? "Internal" : "SD"), (dialog, which) -> {
                    onMoveToStorageClicked(isOnSdCard, file, dialog, which);
                });
            }
        }

        builder.create().show();
    }

    public final void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MapListActivity.this);
        builder.setTitle("Download");

        // The order here fixes the indices that onDownloadRegionChosen maps to file keys;
        // reordering one needs the other changed too.
        final String[] regionNames = {
                "Britain",
                "England",
                "Scotland",
                "Wales"
        };

        // Index 0 starts checked, so OK with no change picks "Britain".
        builder.setSingleChoiceItems(regionNames, 0, null);

        builder.setPositiveButton("OK", this::onDownloadRegionChosen);

        builder.create().show();
    }

    public final void startMoveFile(File source, File destination) {
        if(progressDialog != null) {
            progressDialog.cancel();
        }

        progressDialog = new ProgressDialog(this, R.style.AppTheme_Dialog);
        progressDialog.setMessage("Please wait...");
        progressDialog.setTitle("Moving File");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, which keeps the user on this screen until the move
        // reports back.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // moveFile may copy a whole file, so it runs off the main thread. Any exception is logged
        // and turned into false, so onPostExecute always receives a result.
        AsyncTask<File, Void, Boolean> task = new AsyncTask<File, Void, Boolean> () {
            @Override
            public Boolean doInBackground(File... files) {

                boolean success = false;

                File source = files[0];
                File destination = files[1];

                try {
                    success = moveFile(source, destination);
                } catch (Exception ex) {
                    CrashReporter.getInstance().log("Move file failed");
                    CrashReporter.getInstance().recordException(ex);
                }

                return success;
            }

            @Override
            public void onPostExecute(Boolean success) {
                super.onPostExecute(success);

                if(success) {
                    reloadMaps();
                }
                Toast.makeText(MapListActivity.this, success ? "File moved" : "Failed to move file", Toast.LENGTH_LONG).show();

                // The activity may have been destroyed while the move ran, and dismissing its
                // dialog then would fail, so the dialog is only closed while the activity is
                // alive.
                if (!isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        };

        task.execute(source, destination);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.map_list, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String message = "";

        switch (id) {
            case R.id.reload_maps:
                reloadMaps();
                Toast.makeText(this, "Refreshed Map Files", Toast.LENGTH_SHORT).show();
                return true;

            case R.id.map_storage_locations:
                List<File> mapFolders = MapServer.getMapFolders(this);

                // At most the first two folders are shown; an empty folder list leaves the message
                // empty.
                if (mapFolders.size() == 1) {
                   message = shortenStoragePath(mapFolders.get(0).toString());
                }
                else if (mapFolders.size() > 1) {
                    message = shortenStoragePath(mapFolders.get(0).toString()) + "\n\n" + shortenStoragePath(mapFolders.get(1).toString());
                }

                new AlertDialog.Builder(this)
                        .setTitle("Map Locations")
                        .setMessage(message)
                        .create()
                        .show();

                return true;

            default:
                return false;
        }
    }

    /// To save space in the dialog shorten the storage part of the path
    public final String shortenStoragePath(String path) {
       // For example "/storage/emulated/0/Android/data/app/files/maps" becomes "[internal
       // storage]/Android/data/app/files/maps". An SD card path only loses its "/storage" prefix.
       return path.replace("/storage", "").replace("/emulated/0", "[internal storage]");
    }
}
