/*
 * Bundles two deferred actions behind one invoke, picked by kind: kind 0 opens the channel content
 * screen for a city, and every other kind cleans a TLS peer certificate chain for a host. The
 * constructor only stores owner, data and extra, and invoke casts them to the types its branch
 * needs, so each kind must be paired with matching objects or the cast fails with
 * ClassCastException.
 */
package app.ui;

import android.content.Intent;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.CityChannelsActivity;

import org.json.JSONObject;

import okhttp3.Address;
import okhttp3.CertificatePinner;
import okhttp3.Handshake;
import okhttp3.internal.tls.CertificateChainCleaner;

public final class CityChannelTask extends LambdaBase implements ChipClickHandler {
    public final int kind;
    public final Object owner;
    public final Object data;
    public final Object extra;

    public CityChannelTask(Object owner, Object data, Object extra, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object extra = this.extra;
        Object data = this.data;
        Object owner = this.owner;
        // Only 0 is matched, so any other kind, not just 1, takes the certificate branch.
        switch (kind) {
            case 0:
                CityChannelsActivity activity = (CityChannelsActivity) owner;
                int defaultIndex = CityChannelContentActivity.defaultIndex;
                JSONObject city = (JSONObject) data;
                // A missing city_id becomes 0 and a missing city_name an empty string, and the
                // screen is still opened with those values.
                int optInt = city.optInt("city_id", 0);
                String optString = city.optString("city_name");
                String ch = (String) extra;
                Intent putExtra = new Intent(activity, CityChannelContentActivity.class).putExtra("extra_city_id", optInt).putExtra("extra_city_name", optString).putExtra("extra_channel", ch);
                activity.startActivity(putExtra);
                // This branch yields UnitValue.INSTANCE; only the certificate branch returns data,
                // the cleaned chain.
                return UnitValue.INSTANCE;
            default:
                CertificateChainCleaner chainCleaner = ((CertificatePinner) owner).getCertificateChainCleaner$okhttp();
                Checks.checkNotNull(chainCleaner);
                List list = ((Handshake) data).peerCertificates();
                try {
                    // The handshake's peer certificates are cleaned for the host taken from the
                    // address URL.
                    return chainCleaner.clean(list, ((Address) extra).url().host());
                } catch (SSLPeerUnverifiedException e) {
                    throw sneakyThrow(e);
                }
        }
    }

    // Rethrows the checked exception from clean without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
