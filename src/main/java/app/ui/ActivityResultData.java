package app.ui;

import android.content.Intent;

/**
 * The result of an activity started for a result (androidx ActivityResult, read as fields): the
 * result code, -1 (RESULT_OK) on success, and the returned intent, if any.
 */
public final class ActivityResultData {
    /**
     * -1 is RESULT_OK; 0 (RESULT_CANCELED) means the screen returned without success.
     */
    public final int resultCode;
    /**
     * Null when the started activity returned no intent.
     */
    public final Intent data;

    public ActivityResultData(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
