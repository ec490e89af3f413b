/*
 * Immutable header value whose equality and hash code come only from the string.
 */
package app.ui;

/**
 * Holds a constant string header value.
 */
public final class StringHeader {

  public final String value;

  public StringHeader(String value) {
    this.value = value;
  }

  /**
   * value must be non-null, because equals and hashCode call methods on it.
   */
  public boolean equals(Object o) {
    if (o instanceof StringHeader) {
      StringHeader other = (StringHeader) o;
      return value.equals(other.value);
    }
    return false;
  }

  public int hashCode() {
    return value.hashCode();
  }

  public String toString() {
    return "StringHeaderFactory{" + "value='" + value + '\'' + '}';
  }
}
