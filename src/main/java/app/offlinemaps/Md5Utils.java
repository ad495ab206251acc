/*
 * Computes a file's MD5 checksum as hex text, reading in 8 KB chunks so a large map file is never
 * held in memory whole.
 */
package app.offlinemaps;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * The MD5 of the file's contents as 32 lower-case hex digits; null when it cannot be read.
     */
    public static String md5File(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads to two digits and prints a byte as unsigned, so -1 becomes "ff" and 10
                // becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e("Md5Utils", "Cannot checksum " + path, e);
            return null;
        }
    }
}
