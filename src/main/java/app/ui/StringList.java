package app.ui;

import java.util.ArrayList;

/**
 * The mutable list of strings that Kotlin's buildList fills; {@link KotlinIntrinsics#build} and
 * its other names return the filled list itself.
 */
public final class StringList extends ArrayList<String> {
}
