/*
 * Fills two raw Hashtables at class load from BouncyCastle's GM curve names: name to
 * ObjectIdentifier and back.
 */
package com.torvovio.mixin.objectmaps;

import com.torvovio.mixin.asn1.ObjectIdentifier;

import org.bouncycastle.asn1.gm.GMNamedCurves;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * 国密（GM）命名曲线的名称与 OID（由 BouncyCastle 提供），查表的最后一级
 */
public class ObjectMaps {

    /**
     * Raw types: values come out as Object and need casts, and Hashtable rejects null keys and
     * values.
     */
    public static final Hashtable objectIdByName = new Hashtable();

    public static final Hashtable nameById = new Hashtable();

    static {
        for (Enumeration<?> names = GMNamedCurves.getNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            ObjectIdentifier id = new ObjectIdentifier(GMNamedCurves.getOID(name).getId());
            objectIdByName.put(name, id);
            nameById.put(id, name);
        }
    }
}
