/*
 * Generates an EC key pair with BouncyCastle and wraps both halves in this project's types, each
 * tied to the same DomainParams. Callers set parameters and random on the public fields before
 * calling generateKeyPair. Each call builds a fresh generator, so nothing carries over between
 * calls.
 */
package com.torvovio.mixin.keygen;

import com.torvovio.mixin.keypair.AsymmetricKeyPair;
import com.torvovio.mixin.math.EcPoint;
import com.torvovio.mixin.params.DomainParams;
import com.torvovio.mixin.params.PrivateKeyParams;
import com.torvovio.mixin.params.PublicKeyParams;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.security.SecureRandom;

/**
 * 在 parameters 的曲线上用 random 生成密钥对（由 BouncyCastle 完成）
 */
public class EcKeyGenerator {

    public DomainParams parameters;

    public SecureRandom random;

    public AsymmetricKeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(parameters, random));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // The casts hold because ECKeyPairGenerator yields EC parameter objects.
        ECPrivateKeyParameters privateKey = (ECPrivateKeyParameters) pair.getPrivate();
        ECPublicKeyParameters publicKey = (ECPublicKeyParameters) pair.getPublic();
        // The public half keeps the point Q and the private half the scalar d; the constructor
        // takes the public half first.
        return new AsymmetricKeyPair(new PublicKeyParams(new EcPoint(publicKey.getQ()), parameters),
                new PrivateKeyParams(privateKey.getD(), parameters));
    }
}
