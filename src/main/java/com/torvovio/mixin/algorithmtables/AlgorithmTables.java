/*
 * Builds two lookup maps at class load, from each NIST curve name BouncyCastle lists to its OID
 * and back. Each OID is wrapped as an ObjectIdentifier.
 */
package com.torvovio.mixin.algorithmtables;

import com.torvovio.mixin.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTNamedCurves;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * NIST 的命名曲线：名称与 OID（其参数即 SEC 的同一曲线，由 BouncyCastle 提供）
 */
public class AlgorithmTables {

    public static final Map<String, ObjectIdentifier> nameToIdC = new HashMap<>();

    public static final Map<ObjectIdentifier, String> idToNameC = new HashMap<>();

    static {
        for (Enumeration<?> names = NISTNamedCurves.getNames(); names.hasMoreElements(); ) {
            // ObjectIdentifier compares by value, so idToNameC can be queried with a freshly built
            // OID; if two names shared an OID, the later put would win.
            String name = (String) names.nextElement();
            ASN1ObjectIdentifier oid = NISTNamedCurves.getOID(name);
            ObjectIdentifier id = new ObjectIdentifier(oid.getId());
            nameToIdC.put(name, id);
            idToNameC.put(id, name);
        }
    }
}
