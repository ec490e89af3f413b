/*
 * Runtime-retained annotation carrying one Class value, readable through reflection.
 */
package app.ui;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TypeReference {
    Class value();
}
