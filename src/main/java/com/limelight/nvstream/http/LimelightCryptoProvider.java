package com.limelight.nvstream.http;

import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

/**
 * Supplies the client certificate and key with which this device pairs with a host PC.
 */
public interface LimelightCryptoProvider {
    X509Certificate getClientCertificate();

    RSAPrivateKey getClientPrivateKey();

    byte[] getPemEncodedClientCertificate();

    String encodeBase64String(byte[] data);
}
