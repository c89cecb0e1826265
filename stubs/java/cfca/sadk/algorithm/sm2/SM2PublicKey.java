// Stand-in for CFCA's SADK (not served by any registry): an SM2 public key on the curve
// sm2p256v1, given by its coordinates. The curve and SM3 come from BouncyCastle.
package cfca.sadk.algorithm.sm2;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;

public class SM2PublicKey {

    /** The user ID that GB/T 32918 gives when none is agreed. */
    private static final byte[] DEFAULT_USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private final byte[] pubX;
    private final byte[] pubY;

    /** x and y: the point's coordinates, 32 bytes each, big-endian. */
    public SM2PublicKey(byte[] pubX, byte[] pubY) {
        this.pubX = pubX.clone();
        this.pubY = pubY.clone();
    }

    public byte[] getPubX() {
        return pubX.clone();
    }

    public byte[] getPubY() {
        return pubY.clone();
    }

    /** Z = SM3(ENTL || ID || a || b || xG || yG || x || y) with the default user ID. */
    public byte[] getDefaultZ() {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        SM3Digest digest = new SM3Digest();
        int bits = DEFAULT_USER_ID.length * 8;
        digest.update((byte) (bits >> 8));
        digest.update((byte) bits);
        update(digest, DEFAULT_USER_ID);
        update(digest, curve.getCurve().getA().getEncoded());
        update(digest, curve.getCurve().getB().getEncoded());
        update(digest, curve.getG().getAffineXCoord().getEncoded());
        update(digest, curve.getG().getAffineYCoord().getEncoded());
        update(digest, pubX);
        update(digest, pubY);
        byte[] z = new byte[digest.getDigestSize()];
        digest.doFinal(z, 0);
        return z;
    }

    private static void update(SM3Digest digest, byte[] bytes) {
        digest.update(bytes, 0, bytes.length);
    }
}
