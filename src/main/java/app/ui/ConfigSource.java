package app.ui;

import java.util.Map;

public interface ConfigSource {
    Map getValues();

    /**
     * Interface fields are static and final, so this default is built once, when ConfigSource is
     * first initialized.
     */
    ConfigMap DEFAULT_CONFIG = new ImageRequestInfo().build();
}
