/*
 * Builds three static lookup tables over every curve name that BouncyCastle's TeleTrusTNamedCurves
 * lists: name to identifier, identifier to parameters, and identifier back to name. The static
 * block runs once, on first use of the class. It converts each BouncyCastle OID to an
 * ObjectIdentifier through its dotted string, and one key object per curve is shared by all three
 * maps.
 */
package com.torvovio.mixin.paramtables;

import com.torvovio.mixin.asn1.ObjectIdentifier;
import com.torvovio.mixin.nametables.AlgorithmParameters;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.teletrust.TeleTrusTNamedCurves;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * TeleTrusT 的命名曲线：名称、OID 与参数（由 BouncyCastle 提供）
 */
public class ParamTables {

    public static final Map<String, ObjectIdentifier> nameToIdD = new HashMap<>();

    public static final Map<ObjectIdentifier, AlgorithmParameters> idToParamsD = new HashMap<>();

    public static final Map<ObjectIdentifier, String> idToNameD = new HashMap<>();

    static {
        for (Enumeration<?> names = TeleTrusTNamedCurves.getNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            ASN1ObjectIdentifier oid = TeleTrusTNamedCurves.getOID(name);
            ObjectIdentifier id = new ObjectIdentifier(oid.getId());
            nameToIdD.put(name, id);
            // getByOIDLazy passes a holder, so the curve's parameters are only built when that
            // holder is first asked for them.
            idToParamsD.put(id, new AlgorithmParameters(TeleTrusTNamedCurves.getByOIDLazy(oid)));
            // If two names shared one OID, idToNameD would keep the last name visited and
            // nameToIdD would hold both.
            idToNameD.put(id, name);
        }
    }
}
