/*
 * Bundles a token, a config and options into one object with final fields.
 */
package app.ui;

public final class TripleHolder {
    public final Token first;
    public final Config second;
    public final Options third;

    public TripleHolder(Token first, Config second, Options third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
