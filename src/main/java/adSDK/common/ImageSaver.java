/*
 * Copies an image file into the device's shared Pictures collection through MediaStore and returns
 * the new entry's content Uri for sharing.
 */
package adSDK.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class ImageSaver {
    /**
     * Copies the image into the shared Pictures collection under the given name. Returns false
     * when the file is missing or the copy fails.
     */
    public static boolean saveImageToGallery(Activity activity, String filePath, String name) {
        return copyToGallery(activity, filePath, name) != null;
    }

    /**
     * Returns the content Uri of the copy, or null when the file is missing or the copy fails.
     */
    static Uri copyToGallery(Context context, String filePath, String name) {
        File file = new File(filePath);
        // isFile is false both for a missing path and for a directory.
        if (!file.isFile()) {
            CustomLog.e("copyToGallery file not found:" + filePath);
            return null;
        }
        // The type comes from the name's extension, e.g. shot.jpg gives image/jpeg; an unknown
        // extension falls back to image/png.
        String mimeType = URLConnection.guessContentTypeFromName(name);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType != null ? mimeType : "image/png");
        // RELATIVE_PATH exists only from API 29; on older versions MediaStore picks the folder
        // itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        ContentResolver resolver = context.getContentResolver();
        // The empty entry is created first and filled afterwards; insert returns null when the
        // provider refuses it, and then nothing is copied.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            CustomLog.d("copyToGallery:" + name + " -> " + uri);
            return uri;
        } catch (Exception e) {
            CustomLog.e("copyToGallery Exception:" + e.getMessage());
            // Removes the half-written entry, so a failed copy leaves no broken image in the
            // gallery.
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
