package app.ui;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The activity-result contracts the screens register, chosen by kind and delegating to AndroidX:
 * 0 picks one piece of content (GetContent: launched with a MIME type such as "image/*", gives
 * the Uri or null), 1 picks several (GetMultipleContents: gives a list of Uris, empty when
 * cancelled), 3 starts an activity (StartActivityForResult: launched with an Intent, gives an
 * {@link ActivityResultData}).
 */
public final class PickImageContract extends ActivityResultContract<Object, Object> {
    public final int kind;

    public PickImageContract(int kind) {
        this.kind = kind;
    }

    @Override
    public Intent createIntent(Context context, Object input) {
        // Each kind builds its intent and parses its result with the same AndroidX contract. The
        // input must be a String for kinds 0 and 1 and an Intent otherwise, or the cast fails.
        switch (this.kind) {
            case 0:
                return new ActivityResultContracts.GetContent().createIntent(context, (String) input);
            case 1:
                return new ActivityResultContracts.GetMultipleContents().createIntent(context, (String) input);
            // Any kind other than 0 and 1 is handled as StartActivityForResult.
            default:
                return new ActivityResultContracts.StartActivityForResult().createIntent(context, (Intent) input);
        }
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        switch (this.kind) {
            case 0:
                return new ActivityResultContracts.GetContent().parseResult(resultCode, intent);
            case 1:
                return new ActivityResultContracts.GetMultipleContents().parseResult(resultCode, intent);
            default:
                // Repacked as ActivityResultData, holding the result code and the returned intent,
                // which may be null.
                ActivityResult result = new ActivityResultContracts.StartActivityForResult().parseResult(resultCode, intent);
                return new ActivityResultData(result.getResultCode(), result.getData());
        }
    }
}
