/*
 * Fills three maps at class load from BouncyCastle's SEC named curves: name to OID, OID to
 * parameters and OID to name. All three share the same ObjectIdentifier for a curve.
 */
package com.torvovio.mixin.digesttables;

import com.torvovio.mixin.asn1.ObjectIdentifier;
import com.torvovio.mixin.nametables.AlgorithmParameters;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.sec.SECNamedCurves;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * SEC 的命名曲线：名称、OID 与参数（由 BouncyCastle 提供）
 */
public class DigestTables {

    public static final Map<String, ObjectIdentifier> nameToIdB = new HashMap<>();

    public static final Map<ObjectIdentifier, AlgorithmParameters> idToParamsB = new HashMap<>();

    public static final Map<ObjectIdentifier, String> idToNameB = new HashMap<>();

    static {
        for (Enumeration<?> names = SECNamedCurves.getNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            ASN1ObjectIdentifier oid = SECNamedCurves.getOID(name);
            // Keys compare by value, so any equal OID finds the entry; if two names shared an OID,
            // the later put would win in the OID-keyed maps.
            ObjectIdentifier id = new ObjectIdentifier(oid.getId());
            nameToIdB.put(name, id);
            // getByOIDLazy defers building the curve until its parameters are first requested,
            // which keeps class loading cheap.
            idToParamsB.put(id, new AlgorithmParameters(SECNamedCurves.getByOIDLazy(oid)));
            idToNameB.put(id, name);
        }
    }
}
