/*
 * Plain mutable pair of a Handler and a callback object, with no logic.
 */
package app.ui;

import android.os.Handler;

public final class HandlerHolder {
    public Handler handler;
    public Object callback;
}
