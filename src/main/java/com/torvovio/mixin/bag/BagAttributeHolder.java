/*
 * Contract for objects carrying attributes keyed by OID that can be read, listed and set; storage
 * and missing-key behaviour belong to implementations.
 */
package com.torvovio.mixin.bag;

import com.torvovio.mixin.asn1.Encodable;
import com.torvovio.mixin.asn1.ObjectIdentifier;

import java.util.Enumeration;

/**
 * 以 OID 为键的属性
 */
public interface BagAttributeHolder {

    Encodable getBagAttribute(ObjectIdentifier objectIdentifier);

    Enumeration getBagAttributeKeys();

    void setBagAttribute(ObjectIdentifier objectIdentifier, Encodable encodable);
}
