package app.ui;

import kotlin.text.StringsKt;

/**
 * Kotlin's {@code CharSequence.isBlank()} under the name that the chat upload and chat-info code
 * calls it by.
 */
public final class TextChecks {

    private TextChecks() {
    }

    /** True when the text is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // Empty counts as blank. text must not be null here.
        return StringsKt.isBlank(text);
    }
}
