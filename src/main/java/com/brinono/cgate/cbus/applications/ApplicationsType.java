/*
 * Holds an ordered, duplicate-permitting list of Application objects for Castor XML binding, with
 * add, indexed get and set, removal, enumeration and whole-array replacement. Indexed get and set
 * check bounds themselves and throw IndexOutOfBoundsException with a message naming the valid
 * range. Indexed add and removeAt leave bounds checking to the list. Validation and marshalling go
 * through Castor's static Validator, Marshaller and Unmarshaller.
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

public class ApplicationsType implements Serializable {
    private List applicationList;

    public ApplicationsType() {
        super();
        // Created here, so the list starts empty and the accessors below use it without a null
        // check.
        this.applicationList = new ArrayList();
    }

    public void addApplication(Application vApplication) {
        this.applicationList.add(vApplication);
    }

    /**
     * Inserts at index and shifts later entries up. ArrayList rejects an index below 0 or above
     * the current size with IndexOutOfBoundsException.
     */
    public void addApplication(int index, Application vApplication) {
        this.applicationList.add(index, vApplication);
    }

    /**
     * Both this enumeration and iterateApplication walk the live list. Adding or removing entries
     * while walking them makes ArrayList's fail-fast iterator throw
     * ConcurrentModificationException.
     */
    public Enumeration enumerateApplication() {
        return Collections.enumeration(this.applicationList);
    }

    public Application getApplication(int index) {
        if ((index < 0) || (index >= this.applicationList.size())) {
            // With three entries, index 3 gives "getApplication: Index value '3' not in range
            // [0..2]". An empty list reports the range as [0..-1].
            throw new IndexOutOfBoundsException(new StringBuilder("getApplication: Index value '").append(index).append("' not in range [0..").append(this.applicationList.size() - 1).append("]").toString());
        }

        return (Application) this.applicationList.get(index);
    }

    public Application[] getApplication() {
        // Passing an empty array makes toArray allocate a new one sized to the list, so
        // rearranging the returned array does not change the list.
        Application[] array = new Application[0];
        return (Application[]) this.applicationList.toArray(array);
    }

    public int getApplicationCount() {
        return this.applicationList.size();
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

    public Iterator iterateApplication() {
        return this.applicationList.iterator();
    }

    public void marshal(Writer out) throws MarshalException, ValidationException {
            Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws MarshalException, ValidationException {
            Marshaller.marshal(this, handler);
    }

    public void removeAllApplication() {
        this.applicationList.clear();
    }

    public boolean removeApplication(Application vApplication) {
        // Removes only the first entry equal to the argument, as judged by equals, and reports
        // whether one was found.
        boolean removed = this.applicationList.remove(vApplication);
        return removed;
    }

    public Application removeApplicationAt(int index) {
        // ArrayList checks the index here and throws IndexOutOfBoundsException for anything
        // outside 0 to size minus one.
        Object obj = this.applicationList.remove(index);
        return (Application) obj;
    }

    public void setApplication(int index, Application vApplication) {
        if ((index < 0) || (index >= this.applicationList.size())) {
            throw new IndexOutOfBoundsException(new StringBuilder("setApplication: Index value '").append(index).append("' not in range [0..").append(this.applicationList.size() - 1).append("]").toString());
        }

        this.applicationList.set(index, vApplication);
    }

    public void setApplication(Application[] applicationArray) {
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException after the old entries are already gone.
        this.applicationList.clear();

        for (int i = 0; i < applicationArray.length; i++) {
            this.applicationList.add(applicationArray[i]);
        }
    }

    public static ApplicationsType unmarshal(Reader reader) throws MarshalException, ValidationException {
            return (ApplicationsType) Unmarshaller.unmarshal(ApplicationsType.class, reader);
    }

    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
