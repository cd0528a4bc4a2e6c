// Stand-in for androidx.core's ContextCompat (an Android archive): hands on to the framework.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
