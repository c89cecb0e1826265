/*
 * Keeps bag attributes as an OID-to-value Hashtable plus a Vector that lists each key once, in the
 * order it was first set. writeBag and readBag carry both through Java serialization. An empty bag
 * is written as an empty Hashtable followed by an empty Vector, and a non-empty one as a single
 * byte array of DER objects. readBag tells the two forms apart by the type of the first object it
 * reads.
 */
package com.torvovio.mixin.encoding;

import com.torvovio.mixin.asn1.DerReader;
import com.torvovio.mixin.asn1.Encodable;
import com.torvovio.mixin.asn1.ObjectIdentifier;
import com.torvovio.mixin.asn1.DerWriter;
import com.torvovio.mixin.bag.BagAttributeHolder;

import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BagAttributes implements BagAttributeHolder {
    public Hashtable attributes;
    public Vector keyOrder;

    public BagAttributes(Hashtable attributes, Vector keyOrder) {
        this.attributes = attributes;
        this.keyOrder = keyOrder;
    }

    public BagAttributes() {
        this(new Hashtable(), new Vector());
    }

    public void writeBag(ObjectOutputStream stream) {
        try {
            // Emptiness is judged by keyOrder; the empty form must be exactly two objects because
            // readBag reads a Vector right after a Hashtable.
            if (this.keyOrder.size() == 0) {
                stream.writeObject(new Hashtable());
                stream.writeObject(new Vector());
                return;
            }

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DerWriter writer = new DerWriter(buffer);
            Enumeration keys = this.keyOrder.elements();

            // Each key is written just before its value, so keys [A, B] give A, value of A, B,
            // value of B.
            while (keys.hasMoreElements()) {
                ObjectIdentifier oid = (ObjectIdentifier) keys.nextElement();
                writer.writeObject(oid);
                writer.writeObject((Encodable) this.attributes.get(oid));
            }

            stream.writeObject(buffer.toByteArray());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void readBag(ObjectInputStream stream) {
        try {
            Object stored = stream.readObject();
            if (stored instanceof Hashtable) {
                this.attributes = (Hashtable) stored;
                this.keyOrder = (Vector) stream.readObject();
                return;
            }

            DerReader derReader = new DerReader((byte[]) stored);

            // Reads OID and value pairs in writeBag's order until the reader yields null for the
            // next OID.
            while (true) {
                ObjectIdentifier objectIdentifier = (ObjectIdentifier) derReader.readObject();
                if (objectIdentifier == null) {
                    break;
                }

                this.setBagAttribute(objectIdentifier, derReader.readObject());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    @Override
    public Encodable getBagAttribute(ObjectIdentifier objectIdentifier) {
        return (Encodable) this.attributes.get(objectIdentifier);
    }

    @Override
    public Enumeration getBagAttributeKeys() {
        return this.keyOrder.elements();
    }

    @Override
    public void setBagAttribute(ObjectIdentifier objectIdentifier, Encodable encodable) {
        // Only a new key is appended to keyOrder, so setting A, B, then A again leaves the order
        // [A, B] with A's value replaced.
        if (this.attributes.containsKey(objectIdentifier)) {
            this.attributes.put(objectIdentifier, encodable);
        } else {
            this.attributes.put(objectIdentifier, encodable);
            this.keyOrder.addElement(objectIdentifier);
        }

    }

    // Rethrows any exception, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
