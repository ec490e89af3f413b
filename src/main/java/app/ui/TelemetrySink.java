/*
 * Declares the lifecycle calls and the data and silence writes that an implementing sink must
 * accept.
 */
package app.ui;

import android.os.Bundle;

public interface TelemetrySink {
    void flush();

    void reset();

    void setConfig(Bundle bundle);

    void shutdown();

    void start();

    void writeData(int i, androidx.media3.decoder.CryptoInfo cryptoInfo, long j, int i2);

    void writeSilence(int i, int i2, long j, int i3);
}
