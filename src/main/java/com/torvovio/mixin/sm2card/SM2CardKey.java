/*
 * Holds an SM2 public key as X and Y byte arrays with its default Z value. It is built either from
 * a key on a card, with its handle, CKID and usage, or from an external SM2PublicKey. The internal
 * flag records which constructor was used.
 */
package com.torvovio.mixin.sm2card;

import cfca.sadk.algorithm.sm2.SM2PublicKey;

public abstract class SM2CardKey {
  public final boolean internal;
  public final byte[] defaultZ;
  public final long keyHandle;
  public final byte[] pubKeyX;
  public final byte[] pubKeyY;
  public final String CKID;
  public final int keyUsage;

  public SM2CardKey(byte[] defaultZ, long keyHandle, byte[] pubKeyX, byte[] pubKeyY, String CKID, int keyUsage) {
    // Null arrays become empty arrays, so the getters on a card key never return null.
    this.defaultZ = defaultZ == null ? new byte[0] : defaultZ;
    this.keyHandle = keyHandle;
    this.pubKeyX = pubKeyX == null ? new byte[0] : pubKeyX;
    this.pubKeyY = pubKeyY == null ? new byte[0] : pubKeyY;
    this.CKID = CKID;
    this.keyUsage = keyUsage;
    this.internal = true;
  }

  public SM2CardKey(SM2PublicKey publicKey) {
    this.defaultZ = publicKey.getDefaultZ();
    // External keys have no card handle, so -1 marks the missing handle, with CKID "external" and
    // usage 0.
    this.keyHandle = -1L;
    this.pubKeyX = publicKey.getPubX();
    this.pubKeyY = publicKey.getPubY();
    this.CKID = "external";
    this.keyUsage = 0;
    this.internal = false;
  }

  public final String getAlgorithm() {
    return "SM2";
  }

  public final String getFormat() {
    return "SM2Card";
  }

  public final byte[] getDefaultZ() {
    return this.defaultZ;
  }

  public final long getKeyHandle() {
    return this.keyHandle;
  }

  /**
   * Returns the stored array itself, so changes by the caller show up in this key.
   */
  public byte[] getPubKeyX() {
    return this.pubKeyX;
  }

  public byte[] getPubKeyY() {
    return this.pubKeyY;
  }
}
