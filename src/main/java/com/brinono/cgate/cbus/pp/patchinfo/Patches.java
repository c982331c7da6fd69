package com.brinono.cgate.cbus.pp.patchinfo;

import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Unmarshaller;

/**
 * Class Patches: the root element of a patch set's catalogue (patchinfo.xml in the patch set
 * file), holding the set's version and its patches in document order. A selection of patches is
 * handed out in the same form.
 */
public class Patches implements java.io.Serializable
{
    private java.lang.String version;

    /**
     * Patches are appended as they are read, so the list keeps document order.
     */
    private Vector patchList;

    public Patches()
    {
        super();
        this.patchList = new Vector();
    }

    public java.lang.String getVersion()
    {
        return this.version;
    }

    public void setVersion(java.lang.String version)
    {
        this.version = version;
    }

    public void addPatch(com.brinono.cgate.cbus.pp.patchinfo.Patch vPatch)
    {
        this.patchList.add(vPatch);
    }

    public com.brinono.cgate.cbus.pp.patchinfo.Patch[] getPatch()
    {
        // A zero-length array lets toArray allocate one of the right size; an empty set gives an
        // empty array, never null.
        com.brinono.cgate.cbus.pp.patchinfo.Patch[] array = new com.brinono.cgate.cbus.pp.patchinfo.Patch[0];
        return (com.brinono.cgate.cbus.pp.patchinfo.Patch[]) this.patchList.toArray(array);
    }

    public Enumeration enumeratePatch()
    {
        // The enumeration runs over the live Vector, so it reflects patches added or cleared while
        // it is in use.
        return this.patchList.elements();
    }

    public void removeAllPatch()
    {
        this.patchList.clear();
    }

    /**
     * Method unmarshal
     *
     * @param reader
     */
    public static com.brinono.cgate.cbus.pp.patchinfo.Patches unmarshal(java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
    {
        // Malformed XML surfaces as MarshalException; content that does not match the descriptors
        // surfaces as ValidationException.
        return (com.brinono.cgate.cbus.pp.patchinfo.Patches) Unmarshaller.unmarshal(com.brinono.cgate.cbus.pp.patchinfo.Patches.class, reader);
    }
}
