/*
 * Sizes a fill view to currentStep / maxStep of the bar's width, read when run.
 */
package app.ui

import android.widget.FrameLayout
import android.view.View
import net.garmerio.userapp.UserLevelActivity

class LevelBarWidthUpdater(@JvmField val bar: FrameLayout, @JvmField val currentStep: Int, @JvmField val maxStep: Int, @JvmField val activity: UserLevelActivity, @JvmField val fill: View) : Runnable {
    override fun run() {
        val barWidth = this.bar.getWidth().toFloat()
        // E.g. step 3 of 10 on a 300px bar gives 90px.
        val baseWidth = (this.currentStep.toFloat() / this.maxStep * barWidth).toInt()
        // A non-empty bar is never narrower than 12dp
        val minWidth = if (this.currentStep > 0) this.activity.dp(12) else 0
        val params = fill.getLayoutParams() as FrameLayout.LayoutParams
        // The larger of the proportional and minimum widths wins.
        params.width = if (baseWidth < minWidth) minWidth else baseWidth
        fill.setLayoutParams(params)
    }
}
