/*
 * Base holder that ties a key to its curve DomainParams.
 */
package com.torvovio.mixin.params;

public class KeyParams {

    public final DomainParams parameters;

    public KeyParams(DomainParams parameters) {
        this.parameters = parameters;
    }
}
