package app.ui;

/**
 * The baseline distance of a vertical run, as the size node its baseline is offset by.
 */
public final class ChainRun extends ResolvedDimension {

    /**
     * run is the vertical run this baseline belongs to.
     */
    public ChainRun(WidgetRun run) {
        super(run);
    }
}
