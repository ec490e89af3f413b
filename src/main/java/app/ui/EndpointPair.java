/*
 * Value type pairing two SeekPoints, with equality and hashing based on both.
 */
package app.ui;

import androidx.media3.extractor.SeekPoint;

public final class EndpointPair {
    public final SeekPoint first;
    public final SeekPoint second;

    public EndpointPair(SeekPoint first, SeekPoint second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EndpointPair)) {
            return false;
        }
        EndpointPair other = (EndpointPair) o;
        return first.equals(other.first) && second.equals(other.second);
    }

    @Override
    public int hashCode() {
        // Combines the two hashes as first × 31 + second.
        return first.hashCode() * 31 + second.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(first);
        // Equal points print once. Example: equal p and q give "[p]", different ones give "[p,
        // q]".
        sb.append(first.equals(second) ? "" : ", " + second);
        sb.append("]");
        return sb.toString();
    }
}
