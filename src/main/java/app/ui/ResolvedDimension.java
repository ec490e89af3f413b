package app.ui;

/**
 * The size node of a widget run; max is the wrap size an available gap is capped at.
 */
public class ResolvedDimension extends DependencyNode {

    public int max;

    public ResolvedDimension(WidgetRun run) {
        super(run);
    }
}
