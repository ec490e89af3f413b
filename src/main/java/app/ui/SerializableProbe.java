package app.ui;

import java.io.Serializable;

public final class SerializableProbe implements ProbeMarker {

    static {
        // Result is discarded; the static block only runs the instanceof test.
        boolean isSerializable = (Object) new ProbeTarget(0) instanceof Serializable;
    }
}
