package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import androidx.core.provider.FontRequest;
import androidx.emoji2.text.EmojiCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji font of the device's system font provider, with the loader that reads it.
 */
public final class FontProvider {
    public final EmojiCompat.MetadataRepoLoader loader;

    public FontProvider(EmojiCompat.MetadataRepoLoader loader) {
        this.loader = loader;
    }

    /**
     * Asks the first system app that answers androidx.content.action.LOAD_EMOJI_FONT for the emoji
     * font, signed with that app's certificates; null when the device has no such app.
     */
    public static FontProvider create(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Only the first system match is used; once it is found, later providers are never tried.
        for (ResolveInfo info : packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo provider = info.providerInfo;
            // Providers without app info or outside system apps are skipped, so an app the user
            // installed cannot supply the font.
            if (provider == null || provider.applicationInfo == null || (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                continue;
            }
            List<byte[]> certificates = new ArrayList<>();
            // Throws NameNotFoundException if the package is gone between the query and this
            // lookup.
            for (Signature signature : packageManager.getPackageInfo(provider.packageName, PackageManager.GET_SIGNATURES).signatures) {
                certificates.add(signature.toByteArray());
            }
            // All of the app's certificates go into one set, the single accepted signature list of
            // the request.
            FontRequest request = new FontRequest(provider.authority, provider.packageName, "emojicompat-emoji-font", Collections.singletonList(certificates));
            return new FontProvider(new EmojiFontLoader(context, request));
        }
        return null;
    }
}
