/*
 * Static check that asks the target whether it accepts the request.
 */
package app.ui;

public abstract class FilterHelper {
    public static boolean check(FilterTarget target, FilterRequest request) {
        return target.accepts(request);
    }
}
