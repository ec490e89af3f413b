/*
 * Glide model loader factory holding a ContentResolver. build returns a new UriModelLoader over
 * this factory for every kind, so the loader can reach the resolver and kind through it.
 */
package app.ui;

import android.content.ContentResolver;

public final class ResolverFactory implements ModelLoaderFactory {
    public final int kind;
    public final ContentResolver resolver;

    public ResolverFactory(ContentResolver contentResolver, int i) {
        this.kind = i;
        this.resolver = contentResolver;
    }

    @Override // app.ui.ModelLoaderFactory
    public final com.bumptech.glide.load.model.ModelLoader build(com.bumptech.glide.load.model.MultiModelLoaderFactory emojiMetadataRepo) {
        switch (this.kind) {
            case 0:
                return new UriModelLoader(this);
            case 1:
                return new UriModelLoader(this);
            default:
                return new UriModelLoader(this);
        }
    }
}
