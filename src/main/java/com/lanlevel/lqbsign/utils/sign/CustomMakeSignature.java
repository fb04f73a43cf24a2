package com.lanlevel.lqbsign.utils.sign;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.security.CrlClient;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.OcspClient;
import com.itextpdf.text.pdf.security.TSAClient;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.util.Collection;

/**
 * Detached PDF signing, as iText's MakeSignature.signDetached (which does the work): the
 * appearance's stamper is closed with the signature embedded.
 */
public class CustomMakeSignature {

    /**
     * @param estimatedSize bytes reserved for the signature; 0 lets iText estimate it
     * @param sigtype       CMS or CADES
     */
    public static void signDetached(PdfSignatureAppearance sap, ExternalDigest externalDigest, ExternalSignature externalSignature,
                                    Certificate[] chain, Collection<CrlClient> crlList, OcspClient ocspClient, TSAClient tsaClient,
                                    int estimatedSize, MakeSignature.CryptoStandard sigtype)
            throws IOException, DocumentException, GeneralSecurityException {
        MakeSignature.signDetached(sap, externalDigest, externalSignature, chain, crlList, ocspClient, tsaClient, estimatedSize, sigtype);
    }
}
