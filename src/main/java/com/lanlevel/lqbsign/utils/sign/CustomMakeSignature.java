package com.lanlevel.lqbsign.utils.sign;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfDate;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfSignature;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfString;
import com.itextpdf.text.pdf.security.CrlClient;
import com.itextpdf.text.pdf.security.ExternalDigest;
import com.itextpdf.text.pdf.security.ExternalSignature;
import com.itextpdf.text.pdf.security.MakeSignature;
import com.itextpdf.text.pdf.security.OcspClient;
import com.itextpdf.text.pdf.security.TSAClient;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.DERSet;
import org.spongycastle.asn1.cms.Attribute;
import org.spongycastle.asn1.cms.AttributeTable;
import org.spongycastle.asn1.ess.ESSCertIDv2;
import org.spongycastle.asn1.ess.SigningCertificateV2;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.cert.jcajce.JcaCertStore;
import org.spongycastle.cms.CMSProcessableByteArray;
import org.spongycastle.cms.CMSSignedDataGenerator;
import org.spongycastle.cms.DefaultSignedAttributeTableGenerator;
import org.spongycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.spongycastle.operator.ContentSigner;
import org.spongycastle.operator.DefaultSignatureAlgorithmIdentifierFinder;
import org.spongycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Detached PDF signing as MakeSignature.signDetached, with the CMS container built by Spongy
 * Castle's CMS generator (iText's own PdfPKCS7 encoder calls an ASN1Integer constructor that no
 * served Spongy Castle has). The signature value comes from the ExternalSignature; CADES adds the
 * signing-certificate-v2 attribute. The appearance's stamper is closed with the container embedded.
 */
public class CustomMakeSignature {

    /**
     * @param estimatedSize bytes reserved for the signature; 0 reserves 8192
     * @param sigtype       CMS or CADES
     */
    public static void signDetached(PdfSignatureAppearance sap, ExternalDigest externalDigest, ExternalSignature externalSignature,
                                    Certificate[] chain, Collection<CrlClient> crlList, OcspClient ocspClient, TSAClient tsaClient,
                                    int estimatedSize, MakeSignature.CryptoStandard sigtype)
            throws IOException, DocumentException, GeneralSecurityException {
        int size = estimatedSize == 0 ? 8192 : estimatedSize;
        PdfSignature dic = new PdfSignature(PdfName.ADOBE_PPKLITE,
                sigtype == MakeSignature.CryptoStandard.CADES ? PdfName.ETSI_CADES_DETACHED : PdfName.ADBE_PKCS7_DETACHED);
        dic.setReason(sap.getReason());
        dic.setLocation(sap.getLocation());
        dic.setDate(new PdfDate(sap.getSignDate()));
        sap.setCryptoDictionary(dic);
        HashMap<PdfName, Integer> exclusion = new HashMap<>();
        exclusion.put(PdfName.CONTENTS, size * 2 + 2);
        sap.preClose(exclusion);

        ByteArrayOutputStream range = new ByteArrayOutputStream();
        InputStream in = sap.getRangeStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            range.write(buf, 0, n);
        }
        byte[] cms;
        try {
            cms = container(range.toByteArray(), externalSignature, chain, sigtype);
        } catch (GeneralSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
        if (cms.length > size) {
            throw new IOException("Not enough space");
        }
        PdfDictionary contents = new PdfDictionary();
        contents.put(PdfName.CONTENTS, new PdfString(Arrays.copyOf(cms, size)).setHexWriting(true));
        sap.close(contents);
    }

    private static byte[] container(byte[] data, final ExternalSignature signature, Certificate[] chain,
                                    MakeSignature.CryptoStandard sigtype) throws Exception {
        final String algorithm = signature.getHashAlgorithm() + "with" + signature.getEncryptionAlgorithm();
        ContentSigner signer = new ContentSigner() {
            private final ByteArrayOutputStream signed = new ByteArrayOutputStream();

            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new DefaultSignatureAlgorithmIdentifierFinder().find(algorithm);
            }

            @Override
            public OutputStream getOutputStream() {
                return signed;
            }

            @Override
            public byte[] getSignature() {
                try {
                    return signature.sign(signed.toByteArray());
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        X509Certificate cert = (X509Certificate) chain[0];
        JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build());
        if (sigtype == MakeSignature.CryptoStandard.CADES) {
            ESSCertIDv2 id = new ESSCertIDv2(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256),
                    MessageDigest.getInstance("SHA-256").digest(cert.getEncoded()));
            ASN1EncodableVector attributes = new ASN1EncodableVector();
            attributes.add(new Attribute(PKCSObjectIdentifiers.id_aa_signingCertificateV2,
                    new DERSet(new SigningCertificateV2(new ESSCertIDv2[]{id}))));
            builder.setSignedAttributeGenerator(new DefaultSignedAttributeTableGenerator(new AttributeTable(attributes)));
        }
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(builder.build(signer, cert));
        generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
        return generator.generate(new CMSProcessableByteArray(data), false).getEncoded();
    }
}
