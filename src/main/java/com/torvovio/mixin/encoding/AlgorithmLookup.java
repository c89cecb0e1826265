package com.torvovio.mixin.encoding;

import com.torvovio.mixin.nametables.AlgorithmParameters;
import com.torvovio.mixin.asn1.ObjectIdentifier;

/**
 * Lookup tables used for converting between names, OIDs and
 * parameters. Each lookup tries several table sets in turn.
 *
 * @see ObjectIdentifier
 */

public class AlgorithmLookup {
    /**
     * Finds the ID for a name in each table set in turn, then in the
     * fallback map.
     */
    public static ObjectIdentifier findObjectId(String name) {
        // The first table set that knows the name wins. Later sets and the fallback map are
        // searched only while the result is still null, and null comes back if nothing matches.
        ObjectIdentifier oid = com.torvovio.mixin.lookup.LookupTables.find(
                com.torvovio.mixin.nametables.NameTables.nameToIdA, name);

        if (oid == null) {
            oid = com.torvovio.mixin.lookup.LookupTables.find(
                    com.torvovio.mixin.digesttables.DigestTables.nameToIdB, name);
        }
        if (oid == null) {
            oid = com.torvovio.mixin.lookup.LookupTables.find(
                    com.torvovio.mixin.algorithmtables.AlgorithmTables.nameToIdC, name);
        }
        if (oid == null) {
            oid = com.torvovio.mixin.lookup.LookupTables.find(
                    com.torvovio.mixin.paramtables.ParamTables.nameToIdD, name);
        }
        if (oid == null) {
            // The fallback map is untyped, so a value there that is not an ObjectIdentifier throws
            // ClassCastException here.
            oid = (ObjectIdentifier)com.torvovio.mixin.objectmaps.ObjectMaps.objectIdByName.get(name);
        }
        return oid;
    }

    /**
     * Similarly, finds the parameters for an OID in each table set in turn.
     */
    public static AlgorithmParameters
    findParameters(ObjectIdentifier oid) {
        AlgorithmParameters params;

        // This lookup has no fallback map and never searches table set C. Null means no table held
        // the OID.
        params = com.torvovio.mixin.lookup.LookupTables.find(
                com.torvovio.mixin.nametables.NameTables.idToParamsA, oid);

        if (params == null) {
            params = com.torvovio.mixin.lookup.LookupTables.find(
                    com.torvovio.mixin.digesttables.DigestTables.idToParamsB, oid);
        }
        if (params == null) {
            // the third level looks in the second level's parameter table again
            params = com.torvovio.mixin.lookup.LookupTables.find(
                    com.torvovio.mixin.digesttables.DigestTables.idToParamsB, oid);
        }
        if (params == null) {
            params = com.torvovio.mixin.lookup.LookupTables.find(
                    com.torvovio.mixin.paramtables.ParamTables.idToParamsD, oid);
        }
        return params;
    }

    /**
     * Finds the name for an OID in each table set in turn, then in the
     * fallback map.
     */

    public static String findName(ObjectIdentifier oid) {
        String name;

        // The order matches findObjectId, so an OID listed in several sets gets the first set's
        // name.
        name = com.torvovio.mixin.lookup.LookupTables.findString(
                com.torvovio.mixin.nametables.NameTables.idToNameA, oid);

        if (name == null) {
            name = com.torvovio.mixin.lookup.LookupTables.findString(
                    com.torvovio.mixin.digesttables.DigestTables.idToNameB, oid);
        }
        if (name == null) {
            name = com.torvovio.mixin.lookup.LookupTables.findString(
                    com.torvovio.mixin.algorithmtables.AlgorithmTables.idToNameC, oid);
        }
        if (name == null) {
            name = com.torvovio.mixin.lookup.LookupTables.findString(
                    com.torvovio.mixin.paramtables.ParamTables.idToNameD, oid);
        }
        if (name == null) {
            name = (String)com.torvovio.mixin.objectmaps.ObjectMaps.nameById.get(oid);
        }
        return name;
    }
}
