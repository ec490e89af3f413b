package app.ui;

import androidx.activity.result.ActivityResultCallback;

/**
 * A callback that receives an activity result (androidx ActivityResultCallback, read as
 * onResult): a picked Uri, a list of Uris or an {@link ActivityResultData}, as the contract
 * that it is registered with parses it.
 */
public interface ResultCallback extends ActivityResultCallback<Object> {

    void onResult(Object result);

    /**
     * The androidx entry point only forwards, so implementers write onResult alone and get the
     * parsed result unchanged.
     */
    @Override
    default void onActivityResult(Object result) {
        onResult(result);
    }
}
