/*
 * A Jetty SslContextFactory that replaces how trust managers are built from a trust store. With no
 * trust store it returns null. Otherwise it picks, in this order, trust-all mode, PKIX path
 * validation with the CRLs, or a plain factory initialised from the store. Any failure leaves
 * through sneakyThrow.
 */
package jalbevik;

import java.security.KeyStore;
import java.security.cert.CRL;
import java.security.cert.PKIXBuilderParameters;
import java.util.Collection;

import javax.net.ssl.CertPathTrustManagerParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.jetty.util.ssl.SslContextFactory;

public class SslContextFactoryRelaxed extends SslContextFactory {

  public SslContextFactoryRelaxed() {
    super();
  }

  @Override
  protected TrustManager[] getTrustManagers(KeyStore trustStore, Collection<? extends CRL> crls) {
    try {
      TrustManager[] trustManagers = null;
      TrustManagerFactory trustManagerFactory;

      if (trustStore != null) {
        if (isTrustAll()) {
          trustManagers = TRUST_ALL_CERTS;
        } else if (isValidatePeerCerts() && "PKIX".equalsIgnoreCase(getTrustManagerFactoryAlgorithm())) {
          PKIXBuilderParameters pbParams = newPKIXBuilderParameters(trustStore, crls);
          trustManagerFactory = TrustManagerFactory.getInstance(getTrustManagerFactoryAlgorithm());
          trustManagerFactory.init(new CertPathTrustManagerParameters(pbParams));
          trustManagers = trustManagerFactory.getTrustManagers();
        } else {
          // Here the factory is initialised from the store alone, so the CRLs are not consulted.
          trustManagerFactory = TrustManagerFactory.getInstance(getTrustManagerFactoryAlgorithm());
          trustManagerFactory.init(trustStore);
          trustManagers = trustManagerFactory.getTrustManagers();
        }
      }
      return trustManagers;
    }
    catch (Throwable e) {
      // Declaring a RuntimeException return lets this read as a throw, so the compiler sees no
      // missing return.
      throw sneakyThrow(e);
    }
  }

  // rethrows the original exception unchanged, checked or not
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
