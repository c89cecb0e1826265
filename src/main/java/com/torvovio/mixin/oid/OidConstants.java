/*
 * Validates a fixed set of OID branch strings and dotted identifiers when the interface is
 * initialized, and fails that initialization at the first invalid one. Partway through, initialize
 * also reads IdentifierTable.SHARED_OID, so that class is loaded as a side effect of the checks.
 */
package com.torvovio.mixin.oid;

import com.torvovio.mixin.asn1.ObjectIdentifier;
import com.torvovio.mixin.asn1.StringUtil;
import com.torvovio.mixin.identifiers.IdentifierTable;

public interface OidConstants {
    static ObjectIdentifier rootOid = new ObjectIdentifier("1.2.156.10197.1.301");

    /**
     * This is not a compile-time constant, so initialize runs during interface initialization. An
     * exception there reaches whoever first triggers it as ExceptionInInitializerError, and later
     * uses get NoClassDefFoundError.
     */
    boolean INITIALIZED = initialize();
    
    // checks the OID branches and strings, failing on an invalid one
    static boolean initialize() {
        // The checks run strictly in order and stop at the first failure, whose message names the
        // rejected string.
        if (!ObjectIdentifier.isValidBranch("1", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "1", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidBranch("2", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "2", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidBranch("3", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "3", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidIdentifier("1.2.156.10197.6.1.4.2")) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.10197.6.1.4.2", " not an OID"));
        } 
         
        // This second run of branch checks covers "1" through "6", each with 0 as the second
        // argument.
        if (!ObjectIdentifier.isValidBranch("1", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "1", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidBranch("2", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "2", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidBranch("3", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "3", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidBranch("4", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "4", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidBranch("5", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "5", " not a valid OID branch"));
        }
 
        if (!ObjectIdentifier.isValidBranch("6", 0)) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "6", " not a valid OID branch"));
        }

        // These four identifiers form one else-if chain. Control reaches the IdentifierTable read
        // and the last three checks only when all four pass.
        if (!ObjectIdentifier.isValidIdentifier("1.2.156.10197.1.501")) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.10197.1.501", " not an OID"));
        } else if (!ObjectIdentifier.isValidIdentifier("1.2.156.197.1.501")) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.197.1.501", " not an OID"));
        } else if (!ObjectIdentifier.isValidIdentifier("1.2.156.197.1.301")) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.197.1.301", " not an OID"));
        } else if (!ObjectIdentifier.isValidIdentifier("1.2.156.10197.1.301")) {
            throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.10197.1.301", " not an OID"));
        } else {
        	// reading the field loads IdentifierTable
        	ObjectIdentifier sharedOid = IdentifierTable.SHARED_OID;
            // These checks are reached only if loading IdentifierTable did not throw.
            if (!ObjectIdentifier.isValidIdentifier("1.2.156.10197.1.401")) {
                throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.10197.1.401", " not an OID"));
            } else if (!ObjectIdentifier.isValidIdentifier("1.2.156.10197.1.104")) {
                throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.10197.1.104", " not an OID"));
            } else if (!ObjectIdentifier.isValidIdentifier("1.2.156.10197.1.104.1")) {
                throw new IllegalArgumentException(StringUtil.concat("string ", "1.2.156.10197.1.104.1", " not an OID"));
            } else {
                // true is the only value returned, and every failure is an exception, so
                // INITIALIZED is never false.
                return true;
            }
        }
    
    }
}
