/*
 * Callback given a view, its insets and its initial relative padding; it returns insets.
 */
package app.ui;

import android.view.View;

public interface InsetsListener {
    androidx.core.view.WindowInsetsCompat applyInsets(View view, androidx.core.view.WindowInsetsCompat insetsSource, com.google.android.material.internal.ViewUtils.RelativePadding initialPadding);
}
