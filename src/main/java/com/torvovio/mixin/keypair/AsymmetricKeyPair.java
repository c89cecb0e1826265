/*
 * Immutable pairing of two KeyParams; the constructor takes public first, private second.
 */
package com.torvovio.mixin.keypair;

import com.torvovio.mixin.params.KeyParams;

public class AsymmetricKeyPair {

    public final KeyParams publicKey;

    public final KeyParams privateKey;

    public AsymmetricKeyPair(KeyParams publicKey, KeyParams privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }
}
