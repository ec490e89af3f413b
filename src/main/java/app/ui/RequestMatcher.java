package app.ui;

/**
 * Scores a candidate (a codec entry) for the request it was built for; a higher score sorts
 * first.
 */
public interface RequestMatcher {
    int matchRequest(Object context);
}
