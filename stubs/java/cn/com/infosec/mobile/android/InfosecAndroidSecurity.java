/*
 * Stand-in for the Infosec certificate SDK's InfosecAndroidSecurity (cn.com.infosec, not served):
 * a working replacement over Bouncy Castle and java.security. CreateP10 makes an RSA key pair and a
 * PKCS#10 request, ImportCert keeps the issued certificate, DetachedSign gives a detached PKCS#7
 * signature; the key and certificate are kept in the app's private preferences.
 */
package cn.com.infosec.mobile.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.util.encoders.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

import javax.security.auth.x500.X500Principal;

public class InfosecAndroidSecurity {

    private static final String OK = "00000000";
    private static final String ERROR = "00000001";

    /** The error number of the last call, "00000000" when it succeeded. */
    public String getLastErrnum = OK;

    private final SharedPreferences mStore;

    public InfosecAndroidSecurity(Context context) {
        mStore = context.getSharedPreferences("infosec_security", Context.MODE_PRIVATE);
    }

    /** Subject DN of the imported certificate, "" when there is none. */
    public String GetSignerCertInfo(int type) {
        X509Certificate cert = loadCert();
        getLastErrnum = cert == null ? ERROR : OK;
        return cert == null ? "" : cert.getSubjectX500Principal().getName();
    }

    /** A new key pair and its PKCS#10 request (Base64 DER) for the DN. */
    public String CreateP10(String dn, String signAlg, String keyLength, String pin) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(Integer.parseInt(keyLength));
            KeyPair keyPair = generator.generateKeyPair();
            PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(signAlg, new X500Principal(dn),
                    keyPair.getPublic(), null, keyPair.getPrivate());
            mStore.edit().putString("key", Base64.toBase64String(keyPair.getPrivate().getEncoded())).apply();
            getLastErrnum = OK;
            return Base64.toBase64String(p10.getEncoded());
        } catch (Exception e) {
            getLastErrnum = ERROR;
            return "";
        }
    }

    /** Keeps the certificate of a Base64 PKCS#7 (or X.509) answer. */
    public void ImportCert(String p7, String pin) {
        try {
            Collection<? extends java.security.cert.Certificate> certs = CertificateFactory.getInstance("X.509")
                    .generateCertificates(new ByteArrayInputStream(Base64.decode(p7)));
            if (certs.isEmpty() || !mStore.contains("key")) {
                getLastErrnum = ERROR;
                return;
            }
            byte[] encoded = certs.iterator().next().getEncoded();
            mStore.edit().putString("cert", Base64.toBase64String(encoded)).apply();
            getLastErrnum = OK;
        } catch (Exception e) {
            getLastErrnum = ERROR;
        }
    }

    /** Detached PKCS#7 SHA1withRSA signature of the data (Base64 DER), "" without a certificate. */
    public String DetachedSign(byte[] data, String pin) {
        try {
            X509Certificate cert = loadCert();
            String key = mStore.getString("key", null);
            if (cert == null || key == null) {
                getLastErrnum = ERROR;
                return "";
            }
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(privateKey);
            signature.update(data);
            AlgorithmIdentifier sha1 = new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
            Certificate certificate = Certificate.getInstance(cert.getEncoded());
            SignerInfo signerInfo = new SignerInfo(
                    new SignerIdentifier(new IssuerAndSerialNumber(X500Name.getInstance(certificate.getIssuer()),
                            cert.getSerialNumber())),
                    sha1, (ASN1Set) null, new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                    new DEROctetString(signature.sign()), null);
            SignedData signedData = new SignedData(new DERSet(sha1), new ContentInfo(PKCSObjectIdentifiers.data, null),
                    new DERSet(certificate), null, new DERSet(signerInfo));
            getLastErrnum = OK;
            return Base64.toBase64String(new ContentInfo(PKCSObjectIdentifiers.signedData, signedData).getEncoded("DER"));
        } catch (Exception e) {
            getLastErrnum = ERROR;
            return "";
        }
    }

    private X509Certificate loadCert() {
        String cert = mStore.getString("cert", null);
        if (cert == null) {
            return null;
        }
        try {
            return (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.decode(cert)));
        } catch (Exception e) {
            return null;
        }
    }
}
