/*
 * Writer that sends text to Log.d under the tag "FragmentManager" one line at a time, holding
 * characters in a buffer until a newline arrives.
 */
package app.ui;

import android.util.Log;

import java.io.Writer;

public final class LogWriter extends Writer {
    public final StringBuilder buffer = new StringBuilder(128);
    public final String tag;

    public LogWriter() {
        this.tag = "FragmentManager";
    }

    public final void close() {
        flushLine();
    }

    public final void flush() {
        flushLine();
    }

    public final void flushLine() {
        StringBuilder sb = this.buffer;
        // Empty lines are dropped: "a\n\nb" logs "a" and keeps "b" until flush or close.
        if (sb.length() > 0) {
            Log.d(this.tag, sb.toString());
            sb.delete(0, sb.length());
        }
    }

    public final void write(char[] chars, int offset, int count) {
        int index = 0;
        while (index < count) {
            char c = chars[offset + index];
            // 10 is '\n', which ends the line and is not logged.
            if (c != 10) {
                this.buffer.append(c);
            } else {
                flushLine();
            }
            index++;
        }
    }
}
