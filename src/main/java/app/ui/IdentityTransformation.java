/*
 * Glide transformation that passes every resource through untouched.
 */
package app.ui;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import java.security.MessageDigest;

/** A {@link Transformation} that returns the input resource unchanged. */
public final class IdentityTransformation implements Transformation {

  /**
   * Shared instance, since the class holds no state.
   */
  public static final IdentityTransformation INSTANCE = new IdentityTransformation();

  @Override
  public Resource transform(Context unused, Resource resource, int unusedWidth, int unusedHeight) {
    return resource;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest unusedMessageDigest) {}
}
