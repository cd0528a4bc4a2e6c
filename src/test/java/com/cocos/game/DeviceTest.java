/*
 * Checks the device-facing AppHelper calls: app and screen info, sharing and saving images through
 * MediaStore, opening links, the store, mail and in-app review, the clipboard and vibration. Each
 * call is made after start(), and its effect is read back through Robolectric shadows. These are
 * the next started activity, the content resolver's insert statements, the package manager and the
 * vibrator's recorded state.
 */
package com.cocos.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adSDK.AppHelper;

import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Vibrator;
import android.os.vibrator.StepSegment;
import android.provider.MediaStore;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

public class DeviceTest extends GameTestBase {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Takes the next started activity, requires it to be a chooser and returns the intent wrapped
     * inside it; each call consumes one started activity.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    /**
     * Consumes the next started activity and requires it to be a view intent for exactly that URI.
     */
    private void assertViews(String uri) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(uri), intent.getData());
    }

    @Test
    public void appAndDeviceInfo() throws Exception {
        start();
        assertEquals(1, AppHelper.getBundleVersion());
        assertEquals("1.0.0", AppHelper.getShortVersionString());
        assertFalse(AppHelper.isTablet());
        JSONObject info = new JSONObject(AppHelper.systemInfo());
        // screenWidth and screenHeight must equal the bounds of the activity's current window.
        Rect window = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        assertEquals(window.width(), info.getInt("screenWidth"));
        assertEquals(window.height(), info.getInt("screenHeight"));
        assertEquals(Locale.getDefault().getLanguage(), info.getString("language"));
        assertEquals(Locale.getDefault().getCountry(), info.getString("countryCode"));
        // The xlarge size qualifier only reaches a newly built activity, so start() runs again
        // before isTablet is asked.
        RuntimeEnvironment.setQualifiers("+xlarge");
        start();
        assertTrue(AppHelper.isTablet());
    }

    @Test
    public void shareAndSave() throws Exception {
        start();
        assertTrue(AppHelper.shareTx());
        Intent text = chosen();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());

        File shot = tmp.newFile("shot.png");
        // Three known bytes let the reads below show the content was copied unchanged.
        Files.write(shot.toPath(), new byte[]{1, 2, 3});

        assertTrue(AppHelper.shareImage(shot.getPath()));
        Intent image = chosen();
        assertEquals(Intent.ACTION_SEND, image.getAction());
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", stream.getScheme());
        // The shared image is exposed as MediaStore images row 1, with read permission granted to
        // the receiving app.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), stream);
        assertNotEquals(0, image.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(new byte[]{1, 2, 3}, read(stream));

        // Saving inserts a second row, so its content sits at id 2 under the display name given.
        assertTrue(AppHelper.saveImageToGallery(shot.getPath(), "saved.png"));
        var inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals("saved.png", inserts.get(inserts.size() - 1).getContentValues()
                .getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertArrayEquals(new byte[]{1, 2, 3}, read(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2)));
    }

    /**
     * Reads the whole stream behind a content URI; try-with-resources closes it.
     */
    private byte[] read(Uri uri) throws Exception {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void missingImageIsNeitherSharedNorSaved() {
        start();
        // The path points into the temp folder, but the file is never created.
        String missing = new File(tmp.getRoot(), "none.png").getPath();
        assertFalse(AppHelper.shareImage(missing));
        assertFalse(AppHelper.saveImageToGallery(missing, "saved.png"));
        // A missing file must start no chooser and add no MediaStore row.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void linksStoreAndMailStartTheirIntents() {
        start();
        String pkg = activity.getPackageName();
        AppHelper.openURL("https://example.com/x");
        assertViews("https://example.com/x");
        AppHelper.openStore();
        assertViews("https://play.google.com/store/apps/details?id=" + pkg);
        // The subscription page is matched only by substring, since this test does not fix the
        // rest of its URL.
        AppHelper.openSubscriptionManagment();
        Intent subs = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, subs.getAction());
        assertTrue(subs.getDataString().contains("subscriptions?package=" + pkg));

        AppHelper.sendEmil("a@b.c");
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"a@b.c"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body carries the version name that getShortVersionString returned.
        assertEquals("Game version:1.0.0", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reviewNeedsThePlayStoreElseOpensTheStorePage() {
        start();
        // Without the Play Store package installed, the review falls back to opening the store
        // page and no review flow is launched.
        AppHelper.requestAppReview();
        idle();
        assertViews("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        assertFalse(logs("ReviewManager").contains("launchReviewFlow"));

        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Once the com.android.vending package is installed, the in-app review flow runs instead
        // and no page is opened.
        shadowOf(activity.getPackageManager()).installPackage(store);
        AppHelper.requestAppReview();
        idle();
        assertTrue(logs("ReviewManager").contains("launchReviewFlow"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void clipboardGetsTextAndIgnoresNull() {
        ClipboardManager clipboard = start().getSystemService(ClipboardManager.class);
        AppHelper.copyToClipboard("hello");
        // The null copy is ignored, so the clip still holds "hello".
        AppHelper.copyToClipboard(null);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The shadow records effects in a static list with no public getter. */
    private static class Recorded extends ShadowVibrator {
        /**
         * Reads the amplitude of the last recorded segment, so it must run right after the vibrate
         * call under test. That segment is expected to be a StepSegment.
         */
        static float amplitude() {
            return ((StepSegment) vibrationEffectSegments.get(vibrationEffectSegments.size() - 1)).getAmplitude();
        }
    }

    @Test
    public void vibrationFollowsStrength() {
        // AppHelper keeps the first activity's vibrator; the shadow's state is static, so any instance reads it.
        ShadowVibrator vibrator = shadowOf(start().getSystemService(Vibrator.class));
        assertTrue(AppHelper.hasVibrator());
        // Without amplitude control, only the duration, the second argument 120, is checked.
        AppHelper.vibrate(1, 120);
        assertEquals(120, vibrator.getMilliseconds());
        vibrator.setHasAmplitudeControl(true);
        // With amplitude control on, a first argument of 1 gives full amplitude 1.0, and 0 gives a
        // value strictly between 0 and 1.
        AppHelper.vibrate(1, 50);
        assertEquals(1f, Recorded.amplitude(), 0);
        AppHelper.vibrate(0, 50);
        float light = Recorded.amplitude();
        assertTrue(light > 0 && light < 1);
    }
}
