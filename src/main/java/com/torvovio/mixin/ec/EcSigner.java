/*
 * Signs a hash with a private scalar over the default domain parameters. init must run first: it
 * stores the key and sets up a key generator with the same parameters and random source. On each
 * attempt, sign draws a fresh pair from that generator, using its private scalar as k and its
 * public point's x coordinate to build r.
 */
package com.torvovio.mixin.ec;

import com.torvovio.mixin.curves.Curves;
import com.torvovio.mixin.keygen.EcKeyGenerator;
import com.torvovio.mixin.keypair.AsymmetricKeyPair;
import com.torvovio.mixin.math.CurveConstants;
import com.torvovio.mixin.params.DomainParams;
import com.torvovio.mixin.params.KeyParams;
import com.torvovio.mixin.params.PrivateKeyParams;
import com.torvovio.mixin.params.PublicKeyParams;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class EcSigner implements CurveConstants {
    public EcKeyGenerator keyGenerator;

    public KeyParams key;

	public void init(BigInteger d, SecureRandom random) {
		DomainParams ecParams = Curves.DEFAULT;
		key = new PrivateKeyParams(d, ecParams);
	    this.keyGenerator = new EcKeyGenerator();
	    ecParams.n.bitLength();
	    this.keyGenerator.parameters = ecParams;
	    this.keyGenerator.random = random;
	}

	/**
	 * Throws SecurityException unless init has stored a PrivateKeyParams key.
	 */
	public BigInteger[] sign(byte[] hash) {
	    if (this.key == null) {
	       throw new SecurityException("not Initialization");
	    } else if (!(this.key instanceof PrivateKeyParams)) {
	    	throw new SecurityException("key not ECPrivateKeyParameters");
	    } else {
		   BigInteger n = this.key.parameters.n;
		   BigInteger e = truncate(n, hash);
		   BigInteger d = ((PrivateKeyParams)this.key).d;

		   while(true) {
		       AsymmetricKeyPair pair = this.keyGenerator.generateKeyPair();
		       BigInteger k = ((PrivateKeyParams)pair.privateKey).d;
		       BigInteger r = e.add(((PublicKeyParams)pair.publicKey).q.normalize().x.toBigInteger()).mod(n);
		       // A new k is drawn when r is 0 or r + k equals n, and also when s is 0, so every
		       // returned r and s lies in 1..n-1.
		       if (!r.equals(CurveConstants.ZERO) && !r.add(k).equals(n)) {
		    	   // s = (1 + d)^-1 * (k - r * d) mod n
		    	   BigInteger s = (CurveConstants.ONE.add(d)).modInverse(n).multiply(k.subtract(r.multiply(d)).mod(n)).mod(n);
		    	   if (!s.equals(CurveConstants.ZERO)) {
		    		   return new BigInteger[]{r, s};
		    	   }
		       }
		    }
	   }
	}
	
   /**
    * Reads the input as unsigned and keeps its leftmost n.bitLength() bits. With a 256-bit n, a
    * 32-byte hash passes unchanged, while a 64-byte input (512 bits) is shifted right by 256.
    */
   public BigInteger truncate(BigInteger n, byte[] input) {
      BigInteger value = new BigInteger(1, input);
      int inputLength = input.length * 8;
      int nLength = n.bitLength();
      return nLength < inputLength ? value.shiftRight(inputLength - nLength) : value;
   }
}
