package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Reflection handles for recreating an activity below API 28 (ActivityTaskRunnable kind 1): the
 * activity's main thread and token, the activity thread's stop and relaunch methods, and a handler
 * on the main looper. A handle the platform lacks is null.
 */
public final class RecreateHelper {
    /**
     * Created on class load, on the main looper that every app process has.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    /**
     * Both performStopActivity signatures are looked up. Whichever the platform lacks stays null,
     * and callers use the one that is set.
     */
    public static final Method stopMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method stopMethodLegacy = method("performStopActivity", IBinder.class, boolean.class);
    public static final Method relaunchMethod = method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);

    /**
     * Any failure, including a missing field or a refused setAccessible, gives null instead of
     * throwing. Class initialization therefore never fails here.
     */
    private static Field field(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
