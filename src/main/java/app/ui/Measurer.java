package app.ui;

/**
 * Something that is told when a node it depends on changes: dependency nodes and widget runs.
 */
public interface Measurer {

    void apply(Measurer measurer);
}
