package app.ui;

import java.util.ArrayList;

/**
 * One position (an edge, a baseline) or size on an axis of a widget run. It resolves once the
 * nodes it targets are resolved and then tells the nodes and runs that depend on it.
 */
public class DependencyNode implements Measurer {

    public final WidgetRun run;
    public final ArrayList<DependencyNode> targets = new ArrayList<>();
    public final ArrayList<DependencyNode> dependents = new ArrayList<>();
    private final ArrayList<Measurer> runDependents = new ArrayList<>();
    public Measurer owner;
    public boolean linked;
    public boolean resolvable;
    public boolean resolved;
    public int value;
    public int offset;
    public int marginFactor = 1;
    public ResolvedDimension marginDimension;

    public DependencyNode(WidgetRun run) {
        this.run = run;
    }

    public void addDependent(Measurer dependent) {
        runDependents.add(dependent);
    }

    /**
     * Resolves at most once; later calls are ignored until reset clears the flag.
     */
    public void resolve(int value) {
        if (resolved) {
            return;
        }
        resolved = true;
        this.value = value;
        // The value is stored before notifying, so dependents that read it see the new one.
        for (DependencyNode node : dependents) {
            node.apply(node);
        }
        for (Measurer dependent : runDependents) {
            dependent.apply(dependent);
        }
    }

    /**
     * Becomes resolvable once every target is resolved; a single resolved target then gives
     * this node's value as the target's value plus the offset.
     */
    @Override
    public void apply(Measurer measurer) {
        // Any unresolved target stops here; this runs again when that target resolves and notifies
        // its dependents.
        for (DependencyNode target : targets) {
            if (!target.resolved) {
                return;
            }
        }
        resolvable = true;
        if (owner != null) {
            owner.apply(this);
        }
        // A linked node leaves its value to the run.
        if (linked) {
            run.apply(this);
            return;
        }
        DependencyNode single = null;
        int count = 0;
        for (DependencyNode target : targets) {
            // Dimension targets are not counted, so a node tied to one edge plus a size still has
            // a single target.
            if (!(target instanceof ResolvedDimension)) {
                single = target;
                count++;
            }
        }
        if (single != null && count == 1 && single.resolved) {
            if (marginDimension != null) {
                if (!marginDimension.resolved) {
                    return;
                }
                // Example: marginFactor -1 and a margin of 16 give offset -16, so a target at 100
                // resolves this node to 84.
                offset = marginFactor * marginDimension.value;
            }
            resolve(single.value + offset);
        }
        if (owner != null) {
            owner.apply(this);
        }
    }

    /**
     * owner, offset, marginFactor and marginDimension are kept; only the links and the resolved
     * state are cleared.
     */
    public void reset() {
        targets.clear();
        dependents.clear();
        runDependents.clear();
        resolved = false;
        value = 0;
        resolvable = false;
        linked = false;
    }
}
