package com.selveno.sunnyscope.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app: photos and videos go to the public Pictures and Movies folders and are handed
 * to the media scanner, so the system album shows them.
 */
public class FileUtil {

    /**
     * Saves the photo as a JPEG in the public Pictures folder and has it scanned. False when it
     * could not be written.
     */
    public static boolean saveFile(Context context, Bitmap bitmap) {
        File file = albumFile(Environment.DIRECTORY_PICTURES, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        return true;
    }

    /**
     * The folder where videos are recorded before they go to the album; made if missing.
     */
    public static File getCacheMovieDir(Context context) {
        File dir = new File(context.getCacheDir(), "movie");
        dir.mkdirs();
        return dir;
    }

    /**
     * Copies the video into the public Movies folder and has it scanned.
     */
    public static void saveVideoToSystemAlbum(String path, Context context) {
        File source = new File(path);
        File file = albumFile(Environment.DIRECTORY_MOVIES, source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }

    private static File albumFile(String type, String name) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return new File(dir, name);
    }
}
