/*
 * Bundles three java.lang.reflect.Method handles as final fields, kept unchanged in constructor
 * order for whoever holds the instance.
 */
package app.ui;

import java.lang.reflect.Method;

public final class ReflectionMethods {
    public final Method firstMethod;
    public final Method secondMethod;
    public final Method thirdMethod;

    public ReflectionMethods(Method first, Method method, Method third) {
        this.firstMethod = first;
        this.secondMethod = method;
        this.thirdMethod = third;
    }
}
