/*
 * Reads Build.VERSION.SDK_INT by reflection once, at class initialization. sdkInt stays null when
 * the class or field cannot be read, when the value is not an Integer, or when it is zero or
 * below.
 */
package app.ui;

public abstract class SdkVersion {
    public static final Integer sdkInt;

    static {
        Integer found;
        Integer result = null;
        try {
            Object field = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (field instanceof Integer) {
                found = (Integer) field;
            } else {
                found = null;
            }
        } catch (Throwable e) {
            found = null;
        }
        if (found != null && found.intValue() > 0) {
            result = found;
        }
        sdkInt = result;
    }
}
