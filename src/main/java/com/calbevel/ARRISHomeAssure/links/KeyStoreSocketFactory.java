/*
 * Builds a BKS trust store from certificate files bundled as app assets, picking the files by the
 * router type and model saved in preferences, and supplies a trust manager that checks server
 * certificate chains against that store. loadKeyStore starts the store with loadAsset, which
 * initializes it from one file, then calls addAsset to copy the certificate entries of further
 * files into it. KeyStoreTrustManager first asks the platform X509 trust manager built over the
 * same store. Only when that throws does it sort the presented certificates into issuer order
 * itself and run a PKIX validation against the store. If that second check also fails, the first
 * exception is thrown.
 */
package com.calbevel.ARRISHomeAssure.links;

import android.content.Context;

import com.calbevel.ARRISHomeAssure.utils.AppPreferences;
import com.calbevel.ARRISHomeAssure.utils.DeviceModels;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("NonConstantFieldWithUpperCaseName")
public class KeyStoreSocketFactory extends SSLSocketFactory {
    /**
     * Returns the trust store for the saved router type, or whatever was built before a failure.
     * If getInstance throws, the result is null. If a later asset fails, the store is returned
     * partly filled. Branches that load no asset return a store on which load was never called.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static KeyStore loadKeyStore(final Context ctx) {
        KeyStore trusted = null;
        try {
            trusted = KeyStore.getInstance("BKS");
            final AppPreferences preferences = new AppPreferences(ctx);

            switch (DeviceModels.parseDeviceType(preferences.getRouterType())) {
                case SBR_DEVICE: {
                    // loadAsset must come first: KeyStore.load initializes the store and replaces
                    // its contents, and the addAsset calls that follow need an initialized store
                    // for setCertificateEntry to succeed.
                    loadAsset(ctx, trusted, "keystore.bks");
                    addAsset(ctx, trusted, "keystoreb.bks");
                    addAsset(ctx, trusted, "keystorea.bks");
                    break;
                }
                case SBG_DEVICE:
                    // The model string is compared ignoring case, so for example a model stored in
                    // lower case still picks the same asset.
                    if (preferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6400)) {
                        loadAsset(ctx, trusted, "sbg_six_four_keystore.bks");
                    } else if (preferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6700_AC) ||
                            preferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6580_2)) {
                        // no keystore is loaded for these models
                    } else if (preferences.getModel().equalsIgnoreCase(DeviceModels.MODEL_SBG6900_AC) ||
                            preferences.getModel().equalsIgnoreCase("SBG6582")) {
                        // Both models in this branch share one asset.
                        loadAsset(ctx, trusted, "sbg_six_nine_keystore.bks");
                    } else {
                        loadAsset(ctx, trusted, "keystore.bks");
                        addAsset(ctx, trusted, "keystoreb.bks");
                        addAsset(ctx, trusted, "keystorea.bks");
                    }
                    break;
                // RDK and INTEL device types fall through to load the same single asset.
                case RDK_DEVICE:
                case INTEL_DEVICE:
                    loadAsset(ctx, trusted, "RDK_and_SBG_7580.bks");
                    break;
                // Any other device type loads no asset.
                default:
                    break;
            }

        } catch (KeyStoreException e) {
            // Every failure is only printed, so callers must cope with a null or partly loaded
            // store rather than an exception.
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return trusted;
    }

    /**
     * Loads one asset into the given store with a fixed password. KeyStore.load discards any
     * earlier contents. The stream is closed in finally, so it is released even when load throws.
     */
    private static void loadAsset(final Context ctx, final KeyStore store, final String asset)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        final InputStream stream = ctx.getAssets().open(asset);
        try {
            store.load(stream, "KEYSTORE_PASSWORD".toCharArray());
        } finally {
            stream.close();
        }
    }

    /**
     * Loads the asset into a temporary store and copies only its trusted-certificate entries into
     * trusted; key entries are skipped. Each alias is prefixed with the asset name and a colon, so
     * alias "root" from keystoreb.bks becomes "keystoreb.bks:root". This keeps entries from
     * different files from overwriting each other, since setCertificateEntry replaces any entry
     * with the same alias.
     */
    private static void addAsset(final Context ctx, final KeyStore trusted, final String asset)
            throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        final KeyStore store = KeyStore.getInstance("BKS");
        loadAsset(ctx, store, asset);
        for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
            final String alias = aliases.nextElement();
            if (store.isCertificateEntry(alias)) {
                trusted.setCertificateEntry(asset + ":" + alias, store.getCertificate(alias));
            }
        }
    }

    /**
     * Passes a null socket factory to the Apache superclass; the shown members are reached through
     * static methods or the nested trust manager.
     */
    protected KeyStoreSocketFactory() {
        super((javax.net.ssl.SSLSocketFactory) null);
    }

    /**
     * Trust manager whose server check accepts a chain if either the platform manager or a PKIX
     * validation over the same trust store accepts it.
     */
    public static class KeyStoreTrustManager implements X509TrustManager {

        TrustManagerFactory trustManagerFactory;
        private final X509TrustManager defaultTrustManager;
        private final KeyStore trustStore;

        public KeyStoreTrustManager(final KeyStore trustStore) throws KeyStoreException, NoSuchAlgorithmException {
            this.trustStore = trustStore;
            // TrustManagerFactory.init uses the store's certificates as trust anchors; a null
            // store makes it fall back to the platform's default trust material.
            trustManagerFactory = TrustManagerFactory.getInstance("X509");
            trustManagerFactory.init(trustStore);
            // Takes the first manager the factory returns and casts it to X509TrustManager.
            defaultTrustManager = (X509TrustManager)trustManagerFactory.getTrustManagers()[0];
        }

        /**
         * Returns the first certificate in the list issued by caCert's subject, skipping caCert
         * itself so a self-signed certificate isn't taken as its own child. Returns null if there
         * is none. Only the first match is followed, so a branching set yields one path.
         */
        private X509Certificate findChildCert(X509Certificate caCert, List<X509Certificate> allCerts) {
            X509Certificate childCert = null;
            for (X509Certificate tempCert : allCerts) {
                Principal caCertSubjectDN = caCert.getSubjectDN();
                Principal tempCertIssuerDN = tempCert.getIssuerDN();
                if (tempCertIssuerDN.equals(caCertSubjectDN) && !tempCert.equals(caCert)) {
                    childCert = tempCert;
                    break;
                }
            }
            return childCert;
        }

        /**
         * Picks the first certificate with no issuer in the list, or whose found parent is itself
         * (self-signed). For [leaf, intermediate] with the root absent, the leaf's parent is the
         * intermediate and the intermediate has none, so the intermediate is returned. Returns
         * null if every certificate has a different parent in the list.
         */
        private X509Certificate findRootCert(List<X509Certificate> certs) {
            X509Certificate rootCert = null;
            for (X509Certificate tempCert : certs) {
                X509Certificate parent = findParentCert(tempCert, certs);
                if (parent == null || parent.equals(tempCert)) {
                    rootCert = tempCert;
                    break;
                }
            }
            return rootCert;
        }

        /**
         * Reorders the presented certificates leaf first: the root goes in the last slot, then
         * each child found by issuer name fills the slot before it. For input [root, leaf,
         * intermediate] the chain becomes [leaf, intermediate, root], the order CertPath expects.
         */
        private X509Certificate[] buildChain(X509Certificate[] certs) {
            X509Certificate[] chain = new X509Certificate[certs.length];
            List<X509Certificate> certList = Arrays.asList(certs);
            int index = certs.length - 1;
            X509Certificate rootCert = chain[index] = findRootCert(certList);
            X509Certificate tempCert = rootCert;
            while (true) {
                X509Certificate childCert = findChildCert(tempCert, certList);
                // The index check keeps the walk inside the array when the links would run longer
                // than the input.
                if (childCert != null && index > 0) {
                    chain[--index] = childCert;
                    tempCert = childCert;
                    continue;
                }
                break;
            }
            return chain;
        }

        /**
         * Returns the first certificate whose subject matches childCert's issuer, which for a
         * self-signed certificate can be childCert itself; returns null if none matches.
         */
        private X509Certificate findParentCert(X509Certificate childCert, List<X509Certificate> allCerts) {
            X509Certificate parentCert = null;
            for (X509Certificate tempCert : allCerts) {
                Principal childCertIssuerDN = childCert.getIssuerDN();
                Principal tempCertSubjectDN = tempCert.getSubjectDN();
                if (tempCertSubjectDN.equals(childCertIssuerDN)) {
                    parentCert = tempCert;
                    break;
                }
            }

            return parentCert;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) {
        }

        /**
         * Any exception from the platform check, not only CertificateException, triggers the
         * fallback. Any exception in the fallback, including chain building, ends in the first
         * exception being thrown, so callers always see the platform manager's reason.
         */
        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {

            try {
                defaultTrustManager.checkServerTrusted(xcs, string);
            }
            catch (Exception originalException) {
                try {
                    X509Certificate[] chain = buildChain(xcs);
                    CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                    CertPath certPath = CertificateFactory.getInstance("X509").generateCertPath(Arrays.asList(chain));
                    // PKIXParameters takes the store's trusted-certificate entries as anchors and
                    // throws if the store has none. That throw is caught below like any other
                    // fallback failure.
                    PKIXParameters params = new PKIXParameters(trustStore);
                    // PKIXParameters enables revocation checking by default. It is turned off here
                    // so validation can run without revocation data for these certificates.
                    params.setRevocationEnabled(false);
                    validator.validate(certPath, params);
                }
                catch (Exception e) {
                    throw originalException;
                }
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
