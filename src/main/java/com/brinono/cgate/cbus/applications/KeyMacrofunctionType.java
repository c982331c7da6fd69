/*
 * Holds a name and an ordered list of Microfunction objects for Castor XML binding, with add,
 * indexed get and set, removal, enumeration and whole-array replacement. Indexed get and set check
 * bounds themselves and report the valid range in the exception message. Indexed add and removeAt
 * rely on the list's own checks. Castor's static Validator, Marshaller and Unmarshaller handle
 * validation and XML conversion.
 */
package com.brinono.cgate.cbus.applications;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

public class KeyMacrofunctionType implements Serializable {
    private String name;
    private List microfunctionList;

    public KeyMacrofunctionType() {
        super();
        // Created in the constructor so the list starts empty and is never null for the accessors.
        // The name, by contrast, stays null until setName is called.
        this.microfunctionList = new ArrayList();
    }

    public void addMicrofunction(Microfunction vMicrofunction) {
        this.microfunctionList.add(vMicrofunction);
    }

    /**
     * Inserts at index and shifts later entries up. ArrayList throws IndexOutOfBoundsException for
     * an index below 0 or above the current size.
     */
    public void addMicrofunction(int index, Microfunction vMicrofunction) {
        this.microfunctionList.add(index, vMicrofunction);
    }

    /**
     * Wraps an iterator over the live list, so changing the list while enumerating makes ArrayList
     * throw ConcurrentModificationException; iterateMicrofunction behaves the same.
     */
    public Enumeration enumerateMicrofunction() {
        return Collections.enumeration(this.microfunctionList);
    }

    public Microfunction getMicrofunction(int index) {
        if ((index < 0) || (index >= this.microfunctionList.size())) {
            // For two entries, index -1 yields "getMicrofunction: Index value '-1' not in range
            // [0..1]", and an empty list reports [0..-1].
            throw new IndexOutOfBoundsException(new StringBuilder("getMicrofunction: Index value '").append(index).append("' not in range [0..").append(this.microfunctionList.size() - 1).append("]").toString());
        }

        return (Microfunction) this.microfunctionList.get(index);
    }

    public Microfunction[] getMicrofunction() {
        // The zero-length array makes toArray allocate one sized to the list, so the caller gets a
        // separate array.
        Microfunction[] array = new Microfunction[0];
        return (Microfunction[]) this.microfunctionList.toArray(array);
    }

    public int getMicrofunctionCount() {
        return this.microfunctionList.size();
    }

    public String getName() {
        return this.name;
    }

    public boolean isValid() {
        try {
            validate();
        }
        catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    public Iterator iterateMicrofunction() {
        return this.microfunctionList.iterator();
    }

    public void marshal(Writer out) throws MarshalException, ValidationException {
            Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws MarshalException, ValidationException {
            Marshaller.marshal(this, handler);
    }

    public void removeAllMicrofunction() {
        this.microfunctionList.clear();
    }

    public boolean removeMicrofunction(Microfunction vMicrofunction) {
        // Equality is by equals and only the first match is removed, since duplicates can be
        // added.
        boolean removed = this.microfunctionList.remove(vMicrofunction);
        return removed;
    }

    public Microfunction removeMicrofunctionAt(int index) {
        // No explicit range check here; ArrayList throws IndexOutOfBoundsException for an index
        // outside 0 to size minus one.
        Object obj = this.microfunctionList.remove(index);
        return (Microfunction) obj;
    }

    public void setMicrofunction(int index, Microfunction vMicrofunction) {
        if ((index < 0) || (index >= this.microfunctionList.size())) {
            throw new IndexOutOfBoundsException(new StringBuilder("setMicrofunction: Index value '").append(index).append("' not in range [0..").append(this.microfunctionList.size() - 1).append("]").toString());
        }

        this.microfunctionList.set(index, vMicrofunction);
    }

    public void setMicrofunction(Microfunction[] microfunctionArray) {
        // Clearing happens first, so a null array throws NullPointerException with the list
        // already emptied.
        this.microfunctionList.clear();

        for (int i = 0; i < microfunctionArray.length; i++) {
            this.microfunctionList.add(microfunctionArray[i]);
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public static KeyMacrofunctionType unmarshal(Reader reader) throws MarshalException, ValidationException {
            return (KeyMacrofunctionType) Unmarshaller.unmarshal(KeyMacrofunctionType.class, reader);
    }

    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
