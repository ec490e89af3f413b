package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

// Yields this view first, then every view below it when it is a ViewGroup.
fun View.children(): Sequence<View> {
    return sequence() {
        val view = this@children
        yield(view)
        if (view is ViewGroup) {
            // The view itself is yielded above, so only its descendants come from here.
            yieldAll(view.descendants)
        }
    }
}
