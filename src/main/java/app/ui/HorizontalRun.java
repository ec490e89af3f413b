package app.ui;

public final class HorizontalRun extends DependencyRunBase {

    /**
     * Each run constructs its own pair of readers.
     */
    public final ByteReader headerReader = new ByteReader(ConnectionHelper.HEADER);
    public final ByteReader scratchReader = new ByteReader(4);
    public int mode;
    public boolean isResolved;
    public boolean isDirty;
    public int size;

    public HorizontalRun(ParentWidget parent) {
        super(parent);
    }
}
