/*
 * A Glide model loader that accepts Uri models by their scheme. For each request it builds a load
 * keyed by the Uri, with a local-uri fetcher chosen by the factory's kind. The width, height and
 * options do not affect the fetcher or the key.
 */
package app.ui;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Loads local file, android.resource and content Uris through the factory's content resolver:
 * kind 0 as a stream, 1 as a file descriptor, any other as an asset file descriptor.
 */
public final class UriModelLoader implements ModelLoader {
    public final ResolverFactory factory;

    public UriModelLoader(ResolverFactory factory) {
        this.factory = factory;
    }

    @Override
    public final boolean handles(Object model) {
        // The model is cast to Uri without a check, so only Uri models may reach this method. A
        // Uri without a scheme gives null and is rejected.
        String scheme = ((Uri) model).getScheme();
        return "file".equals(scheme) || "android.resource".equals(scheme) || "content".equals(scheme);
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        DataFetcher fetcher;
        switch (this.factory.kind) {
            case 0:
                fetcher = new StreamLocalUriFetcher(this.factory.resolver, uri);
                break;
            case 1:
                fetcher = new FileDescriptorLocalUriFetcher(this.factory.resolver, uri);
                break;
            default:
                fetcher = new AssetFileDescriptorLocalUriFetcher(this.factory.resolver, uri);
                break;
        }
        // The cache key is the Uri alone, so requests for the same Uri at different sizes share
        // one key.
        return new LoadData(new ObjectKey(uri), fetcher);
    }
}
