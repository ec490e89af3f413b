package app.ui;

import java.security.cert.X509Certificate;

/** Transforms an {@link X509Certificate}. */
public interface CertificateTransformer {

  /**
   * @param oldCert {@code X509Certificate} to transform.
   * @return The resulting certificate.
   */
  X509Certificate transform(X509Certificate oldCert);
}
