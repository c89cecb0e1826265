/*
 * Exercises the mixin helpers by checking their output with Bouncy Castle. An EcSigner signature
 * is checked by hand on Curves.DEFAULT. BagAttributes and DerEncoder output is parsed back with
 * Bouncy Castle's ASN.1 classes, and PemWriter output is read by PemReader. The OID and curve-name
 * lookup tables are queried for known and unknown entries. Key pairs come from EcKeyGenerator on
 * the default curve, and messages are hashed with SM3 before being signed or checked.
 */
package com.torvovio.mixin

import com.torvovio.mixin.asn1.DerValue
import com.torvovio.mixin.asn1.Encodable
import com.torvovio.mixin.asn1.ObjectIdentifier
import com.torvovio.mixin.curves.Curves
import com.torvovio.mixin.ec.EcSigner
import com.torvovio.mixin.encoding.AlgorithmLookup
import com.torvovio.mixin.encoding.BagAttributes
import com.torvovio.mixin.encoding.DerEncoder
import com.torvovio.mixin.identifiers.IdentifierTable
import com.torvovio.mixin.keygen.EcKeyGenerator
import com.torvovio.mixin.keyinfo.KeyInfoSource
import com.torvovio.mixin.oid.OidConstants
import com.torvovio.mixin.params.PrivateKeyParams
import com.torvovio.mixin.params.PublicKeyParams
import com.torvovio.mixin.pem.PemContent
import com.torvovio.mixin.pem.PemWriter
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.ASN1Primitive
import org.bouncycastle.asn1.DERBMPString
import org.bouncycastle.asn1.DEROctetString
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo
import org.bouncycastle.crypto.digests.SM3Digest
import org.bouncycastle.math.ec.ECPoint
import org.bouncycastle.util.io.pem.PemHeader
import org.bouncycastle.util.io.pem.PemReader
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.StringReader
import java.io.StringWriter
import java.math.BigInteger
import java.security.SecureRandom

class MixinHelpersTest {

    /**
     * Hashes the string's bytes in the platform default charset with SM3.
     */
    private fun sm3(text: String): ByteArray {
        val digest = SM3Digest()
        val bytes = text.toByteArray()
        digest.update(bytes, 0, bytes.size)
        // SM3 yields 32 bytes, and doFinal writes them into the new array starting at offset 0.
        return ByteArray(32).also { digest.doFinal(it, 0) }
    }

    /** SM2 verification: with t = r + s, r must equal e + x(sG + tQ) (mod n). */
    private fun verifies(hash: ByteArray, signature: Array<BigInteger>, q: ECPoint): Boolean {
        // The signature array is destructured as r then s, so the signer must return them in that
        // order.
        val (r, s) = signature
        val n = Curves.DEFAULT.n
        // Computes x(sG + tQ) with t = (r + s) mod n; normalize() turns the sum into affine form
        // so that affineXCoord is the real x coordinate.
        val x = Curves.DEFAULT.g.multiply(s).add(q.multiply(r.add(s).mod(n))).normalize().affineXCoord.toBigInteger()
        // The signum 1 reads the hash as an unsigned number e, so a hash whose top bit is set is
        // not taken as negative.
        return BigInteger(1, hash).add(x).mod(n) == r
    }

    /**
     * Each call draws a fresh key pair on the default curve from a new SecureRandom, so no two
     * tests share a key.
     */
    private fun keyPair() = EcKeyGenerator().apply {
        parameters = Curves.DEFAULT
        random = SecureRandom()
    }.generateKeyPair()

    @Test
    fun anEcSignerSignatureVerifiesAndAChangedMessageDoesNot() {
        val pair = keyPair()
        val q = (pair.publicKey as PublicKeyParams).q.point
        val signer = EcSigner()
        // The signer is initialised with the private scalar d only; verification below needs only
        // the public point q.
        signer.init((pair.privateKey as PrivateKeyParams).d, SecureRandom())

        val signature = signer.sign(sm3("order tv-26, 6.00"))

        assertTrue(verifies(sm3("order tv-26, 6.00"), signature, q))
        // Changing "6.00" to "600.00" changes the SM3 hash and so e, and r no longer matches.
        assertFalse(verifies(sm3("order tv-26, 600.00"), signature, q))
    }

    @Test
    fun derOutputReadsBackToTheSameValue() {
        // bag attributes written as DER and read back, in their order
        val friendlyName = ObjectIdentifier("1.2.840.113549.1.9.20")
        // The keys are added in a known order so that the read-back check can compare their order
        // as well as their values.
        val bag = BagAttributes()
        bag.setBagAttribute(friendlyName, DerValue(DERBMPString("pay key")))
        bag.setBagAttribute(IdentifierTable.SHARED_OID, DerValue(DEROctetString(byteArrayOf(1, 2, 3))))
        val bytes = ByteArrayOutputStream()
        // use() closes the ObjectOutputStream, which flushes its buffered block data before
        // toByteArray() reads the bytes.
        ObjectOutputStream(bytes).use { bag.writeBag(it) }
        val back = BagAttributes()
        back.readBag(ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())))
        // The keys come back in the order they were set, friendly name first.
        assertEquals(listOf(friendlyName, IdentifierTable.SHARED_OID), back.getBagAttributeKeys().toList())
        assertEquals(DerValue(DERBMPString("pay key")), back.getBagAttribute(friendlyName))
        assertEquals(DerValue(DEROctetString(byteArrayOf(1, 2, 3))), back.getBagAttribute(IdentifierTable.SHARED_OID))

        // key infos: SM2 public and private key
        val pair = keyPair()
        // The source's second argument comes out as the algorithm parameters of the
        // SubjectPublicKeyInfo, as the next assertion checks against that OID string.
        val source = KeyInfoSource(ObjectIdentifier("1.2.840.10045.2.1"), OidConstants.rootOid)
        // The public point is encoded uncompressed and wrapped in an octet string, which is the
        // form the key-data check compares against.
        val point = DerValue(DEROctetString((pair.publicKey as PublicKeyParams).q.point.getEncoded(false)))
        val publicInfo = SubjectPublicKeyInfo.getInstance(DerEncoder.toKeyInfoDer(source, point))
        assertEquals("1.2.156.10197.1.301", publicInfo.algorithm.parameters.toString())
        // The key bit string's bytes are parsed as ASN.1 and must equal the octet string passed
        // in, so toKeyInfoDer stores the value's DER as the key data.
        assertEquals(point, DerValue(ASN1Primitive.fromByteArray(publicInfo.publicKeyData.bytes)))
        val d = ASN1Integer((pair.privateKey as PrivateKeyParams).d)
        val privateInfo = PrivateKeyInfo.getInstance(DerEncoder.toKeyDer(source, DerValue(d)))
        // parsePrivateKey reads the private-key octets back as ASN.1, and they must equal the
        // integer d.
        assertEquals(d, privateInfo.parsePrivateKey())

        // what is not DER gives null
        assertNull(DerEncoder.toKeyDer(source, Encodable { byteArrayOf(0x30, 0x05, 0x01) }))
    }

    @Test
    fun pemOutputReadsBackToTheSameValue() {
        val content = ByteArray(100) { it.toByte() }
        val header = PemHeader("Proc-Type", "4,ENCRYPTED")
        // use() closes the PemWriter so that all of its text reaches the StringWriter before
        // toString() is called.
        val text = StringWriter().also { out -> PemWriter(out).use { it.writeObject(PemContent(listOf(header), content)) } }.toString()

        val pem = PemReader(StringReader(text)).readPemObject()
        // The type is never given to the writer here, so PemContent must supply CERTIFICATE.
        assertEquals("CERTIFICATE", pem.type)
        assertEquals(listOf(header), pem.headers)
        assertArrayEquals(content, pem.content)
        // the base64 body in lines of 64
        val body = text.lines().dropWhile { it.isNotEmpty() }.drop(1).takeWhile { !it.startsWith("-----END") }
        // The body is taken as the lines after the first blank line, which ends the header block,
        // up to the END line. The 100 bytes make 34 base64 groups of 4, which is 136 characters,
        // split as 64, 64 and 8.
        assertEquals(listOf(64, 64, 8), body.map { it.length })
    }

    @Test
    fun oidAndAlgorithmLookupsAnswerForKnownNamesOnly() {
        // The OID constants must be set up before the lookups below can resolve rootOid.
        assertTrue(OidConstants.INITIALIZED)
        assertTrue(ObjectIdentifier.isValidIdentifier("1.2.156.10197.1.301"))
        assertFalse(ObjectIdentifier.isValidIdentifier("1.2.156.x"))
        // From start index 2 the check passes even though the first arc is not numeric, while an
        // empty arc between two dots fails from index 0.
        assertTrue(ObjectIdentifier.isValidBranch("x.4.2", 2))
        assertFalse(ObjectIdentifier.isValidBranch("4..2", 0))

        val p256 = ObjectIdentifier("1.2.840.10045.3.1.7")
        assertEquals(p256, AlgorithmLookup.findObjectId("prime256v1"))
        // Two names resolve to the same OID, so the name table may hold aliases.
        assertEquals(p256, AlgorithmLookup.findObjectId("P-256"))
        assertEquals(ObjectIdentifier("1.3.132.0.10"), AlgorithmLookup.findObjectId("secp256k1"))
        assertEquals(ObjectIdentifier("1.3.36.3.3.2.8.1.1.7"), AlgorithmLookup.findObjectId("brainpoolP256r1"))
        assertEquals(OidConstants.rootOid, AlgorithmLookup.findObjectId("sm2p256v1"))
        assertNull(AlgorithmLookup.findObjectId("no-such-curve"))

        // The reverse lookup returns prime256v1, not the P-256 alias, for this OID.
        assertEquals("prime256v1", AlgorithmLookup.findName(p256))
        assertEquals("sm2p256v1", AlgorithmLookup.findName(OidConstants.rootOid))
        assertNull(AlgorithmLookup.findName(ObjectIdentifier("1.2.3.4")))

        // Parameters are found only for OIDs the table knows, and the unknown OID gives null.
        assertNotNull(AlgorithmLookup.findParameters(p256))
        assertNotNull(AlgorithmLookup.findParameters(ObjectIdentifier("1.3.36.3.3.2.8.1.1.7")))
        assertNull(AlgorithmLookup.findParameters(ObjectIdentifier("1.2.3.4")))
    }
}
