package app.ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The outline an avatar's initial is clipped to, passed to AvatarFactory.createAvatarView as its
 * text styler: ROUND is a circle, ROUNDED a square with corners of a quarter of its size, SQUARE a
 * square with slightly rounded corners.
 */
public enum AvatarShape implements ActionClickHandler {
    /**
     * Half the smaller side makes a full circle on a square view.
     */
    ROUND(0.5f),
    ROUNDED(0.25f),
    SQUARE(0.08f);

    /** Corner radius as a fraction of the view's smaller side. */
    public final float cornerFraction;

    AvatarShape(float cornerFraction) {
        this.cornerFraction = cornerFraction;
    }

    @Override
    public final Object invoke(Object value) {
        View view = (View) value;
        float fraction = this.cornerFraction;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                int width = target.getWidth();
                int height = target.getHeight();
                // The radius follows the smaller side, e.g. ROUNDED on a 48x40px view gives 10px.
                outline.setRoundRect(0, 0, width, height, Math.min(width, height) * fraction);
            }
        });
        // Without clipping, the outline only shapes the shadow, not the drawn image.
        view.setClipToOutline(true);
        return UnitValue.INSTANCE;
    }
}
