package com.lanlevel.lqbsign.utils.sign;

import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.PrivateKeySignature;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;

/**
 * Signs the PDF digest with a private key through the given security provider, as iText's
 * PrivateKeySignature does (it does the work).
 */
public class CustomPrivateKeySignature implements ExternalSignature {
    private final PrivateKeySignature signature;

    /**
     * @param hashAlgorithm e.g. "SHA-256"
     * @param provider      name of the registered provider that holds the algorithms
     */
    public CustomPrivateKeySignature(PrivateKey pk, String hashAlgorithm, String provider) {
        signature = new PrivateKeySignature(pk, hashAlgorithm, provider);
    }

    @Override
    public String getHashAlgorithm() {
        return signature.getHashAlgorithm();
    }

    @Override
    public String getEncryptionAlgorithm() {
        return signature.getEncryptionAlgorithm();
    }

    @Override
    public byte[] sign(byte[] message) throws GeneralSecurityException {
        return signature.sign(message);
    }
}
