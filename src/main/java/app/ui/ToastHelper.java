/*
 * Shows a trimmed toast message through the application context, posting it to the main thread
 * when called from another thread. Blank text or a null context shows nothing.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastHelper {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Same as {@link #mainHandler}. */
    public static final Handler handler = mainHandler;

    /** Same as {@link #showToast(Context, CharSequence, int)}. */
    public static void show(Context context, CharSequence message, int duration) {
        showToast(context, message, duration);
    }

    public static void showToast(Context context, CharSequence message, int duration) {
        Context applicationContext;
        KotlinSupport.checkNotNullParameter(message, "message");
        // Trimming happens before the blank check, so "  hi  " shows as "hi" and an all-space
        // message is dropped.
        String text = KotlinStrings.trim(message.toString()).toString();
        if (StringUtils.isBlank(text)) {
            return;
        }
        if (context != null) {
            applicationContext = context.getApplicationContext();
            // Falls back to the given context when getApplicationContext returns null.
            if (applicationContext == null) {
                applicationContext = context;
            }
        } else {
            applicationContext = null;
        }
        if (applicationContext == null) {
            return;
        }
        // A background thread without a looper has a null myLooper, which differs from the main
        // looper, so it also takes the posted path.
        if (KotlinSupport.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            Toast.makeText(applicationContext, text, duration).show();
        } else {
            // Toasts must be shown from the main thread
            mainHandler.post(new DispatchTask(duration, applicationContext, text));
        }
    }
}
