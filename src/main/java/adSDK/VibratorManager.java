/*
 * Vibrates through the system vibrator, which the lazily created instance fetches once from the
 * first context passed in; later contexts are ignored. On devices without a vibrator, calls do
 * nothing.
 */
package adSDK;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Wraps the device vibrator. A strong vibration runs at full amplitude, a light one at a lower
 * amplitude where the device can control it.
 */
public class VibratorManager {
    private static final int LIGHT_AMPLITUDE = 64;
    private static VibratorManager instance;
    private final Vibrator vibrator;

    private VibratorManager(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static VibratorManager getInstance(Context context) {
        if (instance == null) {
            instance = new VibratorManager(context);
        }
        return instance;
    }

    /**
     * isStrong is 1 for a strong vibration and any other value for a light one; delayMilliseconds
     * is used as the vibration's length.
     */
    public void vibrate(int isStrong, int delayMilliseconds) {
        if (!hasVibrator()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int amplitude = VibrationEffect.DEFAULT_AMPLITUDE;
            if (hasAmplitudeControl()) {
                amplitude = isStrong == 1 ? 255 : LIGHT_AMPLITUDE;
            }
            // createOneShot rejects a length of zero or less with IllegalArgumentException.
            vibrator.vibrate(VibrationEffect.createOneShot(delayMilliseconds, amplitude));
        } else {
            // Below API 26 there is no amplitude, so isStrong has no effect.
            vibrator.vibrate(delayMilliseconds);
        }
    }

    public boolean hasVibrator() {
        return vibrator != null && vibrator.hasVibrator();
    }

    public boolean hasAmplitudeControl() {
        return hasVibrator() && vibrator.hasAmplitudeControl();
    }
}
