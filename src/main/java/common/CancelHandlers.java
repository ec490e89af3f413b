package common;

import app.ui.ChipClickHandler;
import app.ui.LambdaBase;
import app.ui.UnitValue;

/** Dialog button handlers that do nothing beyond the dialog's own dismissal. */
public final class CancelHandlers extends LambdaBase implements ChipClickHandler {
    /**
     * The only instance; the constructor is private.
     */
    public static final CancelHandlers NO_OP = new CancelHandlers();

    private CancelHandlers() {
        super(0);
    }

    @Override
    public final Object invoke() {
        // Does nothing; dismissal happens outside this handler.
        return UnitValue.INSTANCE;
    }
}
