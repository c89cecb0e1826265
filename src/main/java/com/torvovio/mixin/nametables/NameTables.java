/*
 * Walks BouncyCastle's X9.62 curve names once at class load and fills three maps keyed by name or
 * OID. The maps share one ObjectIdentifier per curve, and parameters stay in a lazy holder until
 * first requested.
 */
package com.torvovio.mixin.nametables;

import com.torvovio.mixin.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x9.X962NamedCurves;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * X9.62 的命名曲线：名称、OID 与参数（由 BouncyCastle 提供）
 */
public class NameTables {

    public static final Map<String, ObjectIdentifier> nameToIdA = new HashMap<>();

    public static final Map<ObjectIdentifier, AlgorithmParameters> idToParamsA = new HashMap<>();

    public static final Map<ObjectIdentifier, String> idToNameA = new HashMap<>();

    static {
        for (Enumeration<?> names = X962NamedCurves.getNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            ASN1ObjectIdentifier oid = X962NamedCurves.getOID(name);
            // Keys compare by value, so an OID parsed elsewhere still finds its entry; if names
            // shared an OID, the later put would win.
            ObjectIdentifier id = new ObjectIdentifier(oid.getId());
            nameToIdA.put(name, id);
            // getByOIDLazy defers building the curve, so loading this class does not compute any
            // curve.
            idToParamsA.put(id, new AlgorithmParameters(X962NamedCurves.getByOIDLazy(oid)));
            idToNameA.put(id, name);
        }
    }
}
