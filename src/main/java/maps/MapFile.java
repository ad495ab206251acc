/*
 * Holds a map file path and takes its region from the file name's text before the first
 * underscore.
 */
package maps;

import java.io.File;
import java.util.Arrays;

/**
 * A map file found on storage. Downloaded files are named {@code <region>_<MM>_<YY>.mbtiles};
 * a name that does not start with england, scotland or wales is a map of all of Britain.
 */
public class MapFile {

    private final String path;
    private final String region;

    public MapFile(String path) {
        this.path = path;
        // A name without an underscore keeps its extension, so england.mbtiles gives a null
        // region; the match is case sensitive.
        String prefix = new File(path).getName().split("_")[0];
        this.region = Arrays.asList("england", "scotland", "wales").contains(prefix) ? prefix : null;
    }

    public String getPath() {
        return path;
    }

    /**
     * The region of the file, or null for a map of all of Britain.
     */
    public String getRegion() {
        return region;
    }
}
