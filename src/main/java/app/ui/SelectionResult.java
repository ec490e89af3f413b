package app.ui;

import java.util.List;

/** The outcome of probing the API bases: the base that answered first (null if none) and each answer. */
public final class SelectionResult {
    /**
     * null when no base answered, so callers check it before use.
     */
    public final String selectedApiBase;
    public final List<ApiBaseProbe> probeResults;

    public SelectionResult(String selectedApiBase, List<ApiBaseProbe> probeResults) {
        this.selectedApiBase = selectedApiBase;
        this.probeResults = probeResults;
    }
}
