package adSDK.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ImageSharer {
    /**
     * Shares the image through a content Uri of the shared Pictures collection, which the
     * receiving app may read. Returns false when the file is missing or cannot be copied.
     */
    public static boolean shareImage(Activity activity, String filePath) {
        Uri uri = ImageSaver.copyToGallery(activity, filePath, new File(filePath).getName());
        if (uri == null) {
            return false;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, "Share"));
        return true;
    }
}
