/*
 * Models an SM2 public key as affine x and y BigIntegers and converts it between three forms. The
 * first is a DER structure holding an algorithm sequence and a bit string, the second a compressed
 * form of one prefix byte plus X, and the third BouncyCastle curve objects obtained through getQ
 * and getParameters. Parsing DER keeps a copy of the input, which getEncoded then returns
 * unchanged; otherwise getEncoded builds the DER once and caches it. The bits field, set by each
 * constructor, fixes the coordinate byte width used for compressing and encoding. Decompression
 * rebuilds y from x by solving the curve equation with the class's own a, b and p.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.nanning.sm2;

import com.melrerex.gzmetro.util.MLog;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.custom.gm.SM2P256V1Curve;
import org.bouncycastle.math.ec.custom.gm.SM2P256V1FieldElement;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Hex;

public class SM2PublicKeyASN1
        implements ECPublicKey {
    private static final long serialVersionUID = -2160810910653032017L;
    /**
     * curveA, curveB and curvePrime supply a, b and p of the curve equation in
     * getInstanceFromCompressed; where a table starts with 0x00, that byte keeps new
     * BigInteger(byte[]) from reading it as negative when the next byte has its top bit set.
     */
    private static final byte[] curveA = {
            0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x00, 0x00, 0x00, 0x00,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFC};

    private static final byte[] curveB = {
            0x28, (byte) 0xE9, (byte) 0xFA, (byte) 0x9E, (byte) 0x9D, (byte) 0x9F, 0x5E, 0x34, 0x4D, 0x5A, (byte) 0x9E, 0x4B, (byte) 0xCF,
            0x65, 0x09, (byte) 0xA7, (byte) 0xF3, (byte) 0x97, (byte) 0x89, (byte) 0xF5, 0x15, (byte) 0xAB, (byte) 0x8F, (byte) 0x92, (byte) 0xDD,
            (byte) 0xBC, (byte) 0xBD, 0x41, 0x4D, (byte) 0x94, 0x0E, (byte) 0x93};

    /**
     * xG and yG build the generator point that getParameters passes to ECParameterSpec.
     */
    private static final byte[] xG = {
            0x32, (byte) 0xC4, (byte) 0xAE, 0x2C, 0x1F, 0x19, (byte) 0x81, 0x19, 0x5F, (byte) 0x99, 0x04, 0x46, 0x6A, 0x39, (byte) 0xC9,
            (byte) 0x94, (byte) 0x8F, (byte) 0xE3, 0x0B, (byte) 0xBF, (byte) 0xF2, 0x66, 0x0B, (byte) 0xE1, 0x71, 0x5A, 0x45, (byte) 0x89, 0x33,
            0x4C, 0x74, (byte) 0xC7};

    private static final byte[] yG = {
            0x00, (byte) 0xBC, 0x37, 0x36, (byte) 0xA2, (byte) 0xF4, (byte) 0xF6, 0x77, (byte) 0x9C, 0x59, (byte) 0xBD, (byte) 0xCE, (byte) 0xE3,
            0x6B, 0x69, 0x21, 0x53, (byte) 0xD0, (byte) 0xA9, (byte) 0x87, 0x7C, (byte) 0xC6, 0x2A, 0x47, 0x40, 0x02, (byte) 0xDF, 0x32, (byte) 0xE5,
            0x21, 0x39, (byte) 0xF0, (byte) 0xA0};

    /**
     * Order passed to ECParameterSpec in getParameters.
     */
    private static final byte[] curveOrder = {
            0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x72, 0x03, (byte) 0xDF, 0x6B, 0x21, (byte) 0xC6, 0x05, 0x2B,
            0x53, (byte) 0xBB, (byte) 0xF4, 0x09, 0x39, (byte) 0xD5, 0x41, 0x23};

    private static final byte[] curvePrime = {
            0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFE,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
            0x00, 0x00, 0x00, 0x00,
            (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF
    };

    public static final int SM2ref_MAX_BITS = 512;

    /**
     * Rounds the bit count up to whole bytes: 512 % 8 is 0, so this is 512 / 8 = 64, the size of
     * the X-then-Y block and of each padded coordinate buffer in the DER constructor.
     */
    public static final int SM2ref_MAX_LEN = ((SM2ref_MAX_BITS % 8 == 0) ? (SM2ref_MAX_BITS / 8) : (SM2ref_MAX_BITS / 8 + 1));

    /**
     * Fixed labels returned by getAlgorithm and getFormat; no constructor changes them.
     */
    private String alg = "SM2";
    private String format = "ASN.1";
    private BigInteger x = null;
    private BigInteger y = null;
    /**
     * Cached DER encoding: copied from the input by the byte[] constructor, otherwise filled by
     * the first successful getEncoded call.
     */
    private byte[] encode = null;
    /**
     * Coordinate width in bits, 256 or 512 once any constructor has run; getCompressed and
     * getEncoded divide it by 8 to size each coordinate.
     */
    private int bits = 0;

    public SM2PublicKeyASN1(BigInteger x, BigInteger y)
            throws Exception {
        if ((x == null) || (y == null)) {
            throw new Exception("Invalid parameter: x=<" + x + ">, y=<" + y + ">.");
        }
        this.x = x;
        this.y = y;
        // bitCount counts set bits, not the bit length. Any x below 2^256 has at most 256 set
        // bits, so 512 minus the count always exceeds its distance to 256 and bits becomes 256:
        // for example, 130 set bits give 382 against 126. Only 384 or more set bits select 512.
        this.bits = x.bitCount();

        if (Math.abs(512 - this.bits) > Math.abs(256 - this.bits)) {
            this.bits = 256;
        } else {
            this.bits = 512;
        }
    }


    public SM2PublicKeyASN1(ECPoint Q)
            throws Exception {
        if (Q == null) {
            throw new Exception("Invalid parameter: Q=<" + Q + ">.");
        }
        // Reads the affine coordinates from Q.
        this.x = Q.getAffineXCoord().toBigInteger();
        this.y = Q.getAffineYCoord().toBigInteger();
        // bits still holds its initial 0 here, so 512 is compared with 256 and bits is always set
        // to 256.
        if (Math.abs(512 - this.bits) > Math.abs(256 - this.bits)) {
            this.bits = 256;
        } else {
            this.bits = 512;
        }
    }


    public SM2PublicKeyASN1(byte[] enc)
            throws Exception, NullPointerException {
        byte[] xs = new byte[SM2ref_MAX_LEN];
        byte[] ys = new byte[SM2ref_MAX_LEN];
        byte[] data = null;

        ASN1InputStream asi = new ASN1InputStream(enc);
        // Expects an outer SEQUENCE whose second element is a BIT STRING; any other layout throws
        // an exception that reaches the caller.
        Enumeration<?> seq = ((ASN1Sequence) asi.readObject()).getObjects();

        // skip the algorithm identifier
        seq.nextElement();
        DERBitString bit = (DERBitString) seq.nextElement();
        data = bit.getBytes();
        asi.close();
        // Accepts only the 65-byte form: one prefix byte plus 32 bytes each of X and Y.
        if (data.length != SM2ref_MAX_LEN + 1) {
            throw new Exception("Decode PublicKey Failed.");
        }

        // data is 04 || X(32) || Y(32); each coordinate goes into the lower half of a 64-byte buffer
        System.arraycopy(data, 1, xs, SM2ref_MAX_LEN / 2, SM2ref_MAX_LEN / 2);
        System.arraycopy(data, 1 + SM2ref_MAX_LEN / 2, ys, SM2ref_MAX_LEN / 2, SM2ref_MAX_LEN / 2);

        this.x = new BigInteger(xs);
        this.y = new BigInteger(ys);
        this.bits = this.x.bitCount();
        if (Math.abs(512 - this.bits) > Math.abs(256 - this.bits)) {
            this.bits = 256;
        } else {
            this.bits = 512;
        }
        // Keeps a copy of the input so that getEncoded returns these exact bytes instead of
        // rebuilding them.
        this.encode = new byte[enc.length];
        System.arraycopy(enc, 0, this.encode, 0, enc.length);
    }

    public SM2PublicKeyASN1(byte[] x, byte[] y)
            throws Exception {
        if ((x == null) || (y == null)) {
            throw new Exception("Invalid parameter: x=<" + x + ">, y=<" + y + ">.");
        }
        // new BigInteger(byte[]) reads two's complement, so an array whose first byte has its top
        // bit set yields a negative coordinate.
        this.x = new BigInteger(x);
        this.y = new BigInteger(y);
        this.bits = this.x.bitCount();
        if (Math.abs(512 - this.bits) > Math.abs(256 - this.bits)) {
            this.bits = 256;
        } else {
            this.bits = 512;
        }
    }

    /**
     * Restores a point from a prefix byte followed by big-endian X, the layout getCompressed
     * writes. Returns null when f has no square root in the field, so x belongs to no point of the
     * curve. A null array throws NullPointerException, and an array shorter than two bytes throws
     * ArrayIndexOutOfBoundsException.
     */
    public static SM2PublicKeyASN1 getInstanceFromCompressed(byte[] compressed)
            throws Exception {
        byte[] b;
        // When the first X byte has its top bit set, b keeps one extra leading zero byte so that X
        // stays positive. For a 33-byte input with compressed[1] 0x9A, b has 33 bytes and X lands
        // at offset 33 + 1 − 33 = 1. With 0x1F, b has 32 bytes and X lands at offset 0.
        if (compressed[1] < 0) {
            b = new byte[compressed.length];
        } else {
            b = new byte[compressed.length - 1];
        }

        System.arraycopy(compressed, 1, b, b.length + 1 - compressed.length, compressed.length - 1);

        BigInteger x = new BigInteger(b);
        // Only the low bit of the prefix counts: prefix 2 gives yBit 0, meaning even y, and prefix
        // 3 gives yBit 1, meaning odd y.
        int yBit = compressed[0] & 0x1;

        BigInteger p = new BigInteger(curvePrime);
        BigInteger a = new BigInteger(curveA);
        BigInteger b_ = new BigInteger(curveB);

        // y^2 = x^3 + a*x + b (mod p)
        BigInteger f = x.pow(3).add(a.multiply(x)).add(b_).mod(p);
        // f is reduced mod p first because SM2P256V1FieldElement rejects values that are not below
        // p; sqrt returns null when f is not a square.
        SM2P256V1FieldElement fe = (SM2P256V1FieldElement) new SM2P256V1FieldElement(f).sqrt();
        if (fe == null) {
            return null;
        }
        BigInteger y = (fe).toBigInteger();
        if (y == null) {
            return null;
        }

        // pick the root whose parity matches the prefix byte
        if (((y.getLowestSetBit() > 0) && (yBit == 1)) || ((y.getLowestSetBit() == 0) && (yBit == 0))) {
            // getLowestSetBit above 0 means y is even, and 0 means y is odd. When the parity
            // disagrees with yBit, the other root p − y is used, as with prefix 3 and an even
            // root. A zero y gives −1 and matches neither test.
            y = p.subtract(y);
        }

        // Goes through the BigInteger constructor, so bits is derived from the bit count of x
        // there, and encode stays null.
        return new SM2PublicKeyASN1(x, y);
    }

    /**
     * Writes one prefix byte and then X in bits / 8 bytes, which is 33 bytes in all when bits is
     * 256.
     */
    public byte[] getCompressed() {
        byte[] ansi = this.x.toByteArray();
        byte[] cmps = new byte[this.bits / 8 + 1];

        // Prefix 2 marks even y and 3 marks odd y, the same rule getInstanceFromCompressed reads
        // back; a y of zero has getLowestSetBit −1 and gives null.
        if (this.y.getLowestSetBit() > 0) {
            cmps[0] = 2;
        } else if (this.y.getLowestSetBit() == 0) {
            cmps[0] = 3;
        } else {
            return null;
        }

        // toByteArray can add a leading sign byte, giving 33 bytes, which this branch drops by
        // copying only the last 32. A shorter X is right-aligned behind zero bytes: 31 bytes start
        // at index 32 − 31 + 1 = 2.
        if (ansi.length > this.bits / 8) {
            System.arraycopy(ansi, ansi.length - this.bits / 8, cmps, 1, this.bits / 8);
        } else {
            System.arraycopy(ansi, 0, cmps, this.bits / 8 - ansi.length + 1, ansi.length);
        }
        return cmps;
    }

    @Override
    public byte[] getEncoded() {
        // The DER is built once. After a successful build, or when the byte[] constructor copied
        // its input, every call returns the same cached array, so changes a caller makes to it
        // show up in later calls.
        if (this.encode == null) {
            int len = this.bits / 8;
            byte[] xa = this.x.toByteArray();
            byte[] ya = this.y.toByteArray();
            byte[] data = new byte[len * 2 + 1];

            data[0] = 4;
            // Each coordinate is right-aligned in len bytes. A 33-byte toByteArray result is
            // copied from index 1, which drops the sign byte. A 30-byte result is copied whole to
            // offset 1 + 2 = 3, behind zero padding.
            System.arraycopy(xa, Math.max(0, xa.length - len), data, 1 + Math.max(0, len - xa.length), Math.min(len, xa.length));
            System.arraycopy(ya, Math.max(0, ya.length - len), data, 1 + len + Math.max(0, len - ya.length), Math.min(len, ya.length));

            // The bit string holds 04 followed by X and Y; with bits at 256 that is 65 bytes, the
            // length the byte[] constructor requires.
            DERBitString bit = new DERBitString(data);
            ASN1EncodableVector dsq = new ASN1EncodableVector();

            ASN1ObjectIdentifier oid1 = new ASN1ObjectIdentifier("1.2.840.10045.2.1");
            ASN1ObjectIdentifier oid2 = new ASN1ObjectIdentifier("1.2.156.10197.1.301");
            dsq.add(oid1);
            dsq.add(oid2);
            // Inner SEQUENCE of the two object identifiers, which comes before the bit string in
            // the outer SEQUENCE.
            DERSequence seq1 = new DERSequence(dsq);

            ASN1EncodableVector vec = new ASN1EncodableVector();
            vec.add(seq1);
            vec.add(bit);
            try {
                DERSequence seq2 = new DERSequence(vec);
                this.encode = seq2.getEncoded();
            } catch (IOException e) {
                // encode stays null after a failure, so the next call tries the build again.
                return null;
            }
        }
        return this.encode;
    }

    @Override
    public String getFormat() {
        return this.format;
    }

    @Override
    public String getAlgorithm() {
        return this.alg;
    }

    @Override
    public ECParameterSpec getParameters() {
        // Builds a new curve and generator on every call; nothing is cached.
        ECCurve curve = new SM2P256V1Curve();

        ECPoint G = curve.createPoint(new BigInteger(xG), new BigInteger(yG));

        return new ECParameterSpec(curve, G, new BigInteger(curveOrder));
    }

    @Override
    public ECPoint getQ() {
        // Creates the point from x and y on a fresh curve on every call.
        ECPoint ecPoint = new SM2P256V1Curve().createPoint(this.x, this.y);
        return ecPoint;
    }

    /**
     * Round-trip check over fixed DER keys: each key is parsed, compressed, restored with
     * getInstanceFromCompressed and re-encoded, and the result is compared byte for byte with the
     * input.
     */
    public static void main(String[] args) {
        String[] pk = {"3059301306072A8648CE3D020106082A811CCF5501822D03420004DB8C8F6931DEB2374F73C70A7D572EC92C7E016F50FCCD81B9C3E5FDEED19D8E78DB1535B982E21B4250459A3E75BE4BC3E54562C9A29D1E4AB77E03493D2976",
                "3059301306072A8648CE3D020106082A811CCF5501822D0342000446178633FC6E263B96C71A04CD1CBE852662777B9A2CE7D9B69DD14DE9A64E6E8C64803A0D01E58A53F8EBAA2F4D0BDEFE9C351EA3FE669B2AAD29917A639680",
                "3059301306072A8648CE3D020106082A811CCF5501822D03420004AF7F8B123094027766B91AB5997B010CF6EE68ADD73AC61509D33ED41490F1906D2685913B30590FDCDBECA9C9EE05C14FB42EA6349BBAFF04235D59C2F86891",
                "3059301306072A8648CE3D020106082A811CCF5501822D03420004FF685BE6DE50A99175FAC9BE5F9E8647987BA4E451BD9AECA16A290663B7EAE7C52A5018E17E6434CA96D8C6557BC8788BFB63871E64AFF93C0427568BF70405",
                "3059301306072A8648CE3D020106082A811CCF5501822D0342000487E156D6FBF5AE4968225E6D3E497BB5FA4AC3C1FF754C9109B74C6487821AB7B251AC11F5EC5E0C185DBAD5BCB1CB15C2EF831F0283AFB979D41A53EDA09031",
                "3059301306072A8648CE3D020106082A811CCF5501822D0342000422EF88B8AEF77BE25035DFD8B12540ECE87ABE7E4AB70E5FB7A6EAD944AD7ABDED1D508794515FB2B65E7B851CF46884CB23F951F37586766DDF9C6A418D0BEE",
                "3059301306072A8648CE3D020106082A811CCF5501822D03420004C276FEFDEECD3074D8367CA587BEC134A1B6486204C4A63BEF8C2385F2077356CD20D31E59C5586B8B8B2604883608B09DA2FEE295CDDABB7449079F86C147F1",
                "3059301306072A8648CE3D020106082A811CCF5501822D03420004036E743B14D0E6A285BEC90007E8A1964200C3388C442A32C7E5678C975478F4F5AC381EF53F472A751389A4B7A41E92E3B51D87F73BC67232E252D78460ECBA",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200049B2BA0262E3DA942900FF00BA3DA6DC0BBEC018679926317E590A6BE12357CED5133C6BE1DE172741C63C8A866EEB71DADA292D61AFA317254405F81E2D26B75",
                "3059301306072A8648CE3D020106082A811CCF5501822D03420004C24B354A0D1907F0CCA8A51803D742B92D5C9B1579B0F416B86075C4155E90F46309AFF2F78BAA7CFA7B67CEC63F8CA23449FDFF491F97F166465444576ECED0",
                "3059301306072A8648CE3D020106082A811CCF5501822D0342000489654D457C80E9E7A4AF59BEC8663FA8A714FF47D2CA1260BBFF22323E3E20D88785A4932778FF065F048EB1DAAD6AF5E46E9CBD4123BCDB0DFF732192F52C38",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200046B0137F8B7AE2CC04E39EC26987B6B09204800A9916124567018159BD706638BF039B8102FE72F09D988A986D17CDBD2794BFBBD16C710D161CB0DDBF96AAE14",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200044F9CD744CBC6AFE494B485F00860C878C10F2F7451668A088B3920158619848660D23212B8E9986D31828E3E888120D128099A218236265AA9243D198DA673DA",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200045735691A7113265E9D3656C67B6B212D9089B8B60BE39529FD356076EF91F0625255072D322195E04442BA02CB2FEA14551B64BE09C506B6FAEF0B54E24276D2",
                "3059301306072A8648CE3D020106082A811CCF5501822D0342000463773CAD95DA8EE726B974EF256DE74EAEB9D48E4F07EF5D36E854617643783473095ACC981780164CC97902AEEC69F247DAA7316DD6BCC90ABBB8F06D7FA561",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200041DCD53F223A2EB1F1F05FE484C336B58CA1461328782D901D2D20AA1C2D5C845B4329DC24843769E74CCCFCFEEA827527223132576BF105C92D4230150958E3B",
                "3059301306072A8648CE3D020106082A811CCF5501822D03420004D7F2BCECEF8E7F1E526CAEC0ABAD34D66B6DF7AAC95188CFCA99339EC3FC9C46E1D34776C237A0848E0EFF8548AD37F0FA75CAEEFC43564CD0E1305F465A3130",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200044CC9BE41C1AF696DB9EC6D20C1D548684907B13280BDB6699BAAA341464896DE9ED8AF1585DAED887A8D25744149067891379E9CE2AE61EBB5C85703608232A0",
                "3059301306072A8648CE3D020106082A811CCF5501822D0342000469BC7BE41EAE86B68D9D33BC5D8B60148BB0F869DB8FA97A20B0D809247D5975718CC1E8F9DD26AE46769D6EE5BE5527964ED232112281CBF377410C8446C7ED",
                "3059301306072A8648CE3D020106082A811CCF5501822D03420004A9122A7C15B18CA0063076B517CC5C6BD3E374E9EFB9C2F5310A937CB17515421EA0C615690EAF45BD90AE0FA0DC3D5EEF8CC739973B30DE465582345EAE3E08",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200043DDDA2A98424DE9CB4E5EF4080592B9E103E161BD3E7B724C87DC95F4F60A6AC544412A2ED1DA3B0692E737BC6A3E7B3A2ABD6D15AC2BB569F327A621975E2A7",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200046DF0C1CD57EF6DECE4AC78E9D97831E37AED5A9971014745ACD085D6AF5D3ED2D8D87CD64DA24E0C74CEC81E2453B8634FF93ECE33FEA02A559247FDBED50870",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200044C0AE2DC03F7974F354C360623D6293C3772287087F4B279C214A9D21B264AF50F1C43178212657F671E2B4E382998AC2B2A04D4795F38996BFCAFFA933417FF",
                "3059301306072A8648CE3D020106082A811CCF5501822D0342000427E83AF865C453CA77F7330AE3792674308E5587A9F4B8CC90149A551E57F1CEEB019CDE0FCF3A7B599EFB0984CDB7A47C89E582411611C6F093AD94E8808CC0",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200040A0AB32E9021CBC0D7813E4809FB0285EFD86448F03CB53F948B6CCBEEF8D78BC280CE5BD8E10ED42CD98600ADE5CAC2DE54CC4EA722AC5036A1E7BD39860B0A",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200040A0AB32E9021CBC0D7813E4809FB0285EFD86448F03CB53F948B6CCBEEF8D78BC280CE5BD8E10ED42BD98600ADE5CAC2DE54CC4EA722AC5036A1E7BD39860B0A",
                "3059301306072A8648CE3D020106082A811CCF5501822D034200040A0AB32E9021CBC0D7813E4809FB0285EFD86448F13CB53F948B6CCBEEF8D78BC280CE5BD8E10ED42CD98600ADE5CAC2DE54CC4EA722AC5036A1E7BD39860B0A"};

        byte[] hex = null;

        for (int i = 0; i < pk.length; i++) {
            hex = Hex.decode(pk[i]);
            try {
                SM2PublicKeyASN1 k1 = new SM2PublicKeyASN1(hex);
                byte[] cps = k1.getCompressed();

                SM2PublicKeyASN1 k2 = getInstanceFromCompressed(cps);
                // k2 comes from the BigInteger constructor, so its encode is null and getEncoded
                // rebuilds the DER here instead of returning a copy of the input.
                byte[] rte = k2.getEncoded();
                if (!Arrays.areEqual(hex, rte)) {
                    MLog.empty();
                }
            } catch (Exception e) {
                // A null result from getInstanceFromCompressed makes k2.getEncoded throw
                // NullPointerException, which is logged here along with any parse errors.
                MLog.exception(e);
            }
        }
    }
}
