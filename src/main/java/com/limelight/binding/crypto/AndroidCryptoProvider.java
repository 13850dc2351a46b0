/*
 * Implements LimelightCryptoProvider for Android with fixed results: the PEM certificate getter
 * returns an empty byte array, the other three getters return null, and the constructor keeps
 * nothing from the Context it receives.
 */
package com.limelight.binding.crypto;

import android.content.Context;

import com.limelight.nvstream.http.LimelightCryptoProvider;

import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;

public class AndroidCryptoProvider implements LimelightCryptoProvider {

    public AndroidCryptoProvider(Context context) {
    }

    @Override
    public byte[] getPemEncodedClientCertificate() {
        return new byte[0];
    }

    @Override
    public String encodeBase64String(byte[] data) {
        return null;
    }

    @Override
    public X509Certificate getClientCertificate() {
        return null;
    }

    @Override
    public RSAPrivateKey getClientPrivateKey() {
        return null;
    }
}
