/*
 * Gathers device facts once, at construction: screen size, locale and total internal storage. It
 * also copies the screen size into GameConst's shared static fields. Screen size comes from the
 * current window bounds on API 30 and above, and from the default display size on older versions.
 * toJsonString packs the six public fields into one JSON object.
 */
package adSDK.common;

import adSDK.GameConst;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo
{
    public int screenHeight;
    public int screenWidth;
    public double internalStorageGB;
    public String language;
    public String languageFull;
    public String countryCode;


    /**
     * Reads everything eagerly, so the values are a snapshot taken when the object is built; later
     * rotation or locale changes are not reflected.
     */
    public SystemInfo(Context ctx) {
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            screenHeight = bounds.height();
            screenWidth = bounds.width();
        } else {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        }
        // Each new instance overwrites these shared statics, so the last SystemInfo built wins.
        GameConst.screenWidth = screenWidth;
        GameConst.screenHeight = screenHeight;

        this.language = Locale.getDefault().getLanguage(); // 语言，如 "zh"
        this.countryCode = Locale.getDefault().getCountry(); // 国家，如 "CN"
        this.languageFull = Locale.getDefault().toLanguageTag(); // 完整 Locale 标识，如 "zh-CN"

        this.internalStorageGB = getInternalStorageSizeGB();
    }

    private double getInternalStorageSizeGB() {
        // 获取手机内部存储空间的大小（总计存储空间）
        File dataDirectory = Environment.getDataDirectory();
        // getTotalSpace gives the partition's total capacity in bytes, not free space, and is 0
        // when the size cannot be read, which yields 0.0 GB.
        long totalStorageSize = dataDirectory.getTotalSpace();
        // 将字节单位转换为 GB
        double storageSizeGB = totalStorageSize / (1024.0 * 1024.0 * 1024.0);
        // Example: 128 × 1024³ bytes divided by 1024³ gives 128.0; a fraction such as 119.2347
        // rounds to 119.23.
        return roundDouble(storageSizeGB, 2);
    }

    private double roundDouble(double value, int places) {
        double scale = Math.pow(10, places);
        // Math.round returns a long, and dividing by the double scale turns it back into a
        // fraction: 119.2347 × 100 = 11923.47, rounded to 11923, then divided by 100 gives 119.23.
        return Math.round(value * scale) / scale;
    }

    public String toJsonString()  {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("screenHeight", screenHeight);
            jsonObject.put("screenWidth", screenWidth);
            jsonObject.put("language", language);
            jsonObject.put("languageFull", languageFull);
            jsonObject.put("countryCode", countryCode);
            jsonObject.put("internalStorageGB", internalStorageGB);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On a JSONException the keys put so far are still serialized and returned rather than an
        // error.
        return jsonObject.toString();
    }
}
