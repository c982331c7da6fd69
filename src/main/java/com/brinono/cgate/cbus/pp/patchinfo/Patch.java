package com.brinono.cgate.cbus.pp.patchinfo;

/**
 * Class Patch: one patch of a patch set, for units of one type within a range of firmware
 * versions. A special patch is meant only for units whose label or catalogue number is its
 * PatchSpecial text.
 */
public class Patch implements java.io.Serializable
{
    /**
     * Every field is kept as the text read from the file; this class parses and checks nothing,
     * and any field may be null.
     */
    private java.lang.String unitType;

    private java.lang.String minVersion;

    /**
     * Not compared with minVersion here; the bounds are stored as given.
     */
    private java.lang.String maxVersion;

    /** Version the patch installs, in hex as PP PATCH takes it. */
    private java.lang.String patchVersion;

    /** Name of the patch file within the patch set. */
    private java.lang.String patchFileName;

    /**
     * Stays null when the Patch element has no PatchSpecial child, since every child element is
     * optional.
     */
    private java.lang.String patchSpecial;

    private java.lang.String patchDescription;

    /**
     * Castor needs this no-argument constructor: PatchesDescriptor creates each Patch with new
     * Patch().
     */
    public Patch()
    {
        super();
    }

    public java.lang.String getUnitType()
    {
        return this.unitType;
    }

    public void setUnitType(java.lang.String unitType)
    {
        this.unitType = unitType;
    }

    public java.lang.String getMinVersion()
    {
        return this.minVersion;
    }

    public void setMinVersion(java.lang.String minVersion)
    {
        this.minVersion = minVersion;
    }

    public java.lang.String getMaxVersion()
    {
        return this.maxVersion;
    }

    public void setMaxVersion(java.lang.String maxVersion)
    {
        this.maxVersion = maxVersion;
    }

    public java.lang.String getPatchVersion()
    {
        return this.patchVersion;
    }

    public void setPatchVersion(java.lang.String patchVersion)
    {
        this.patchVersion = patchVersion;
    }

    public java.lang.String getPatchFileName()
    {
        return this.patchFileName;
    }

    public void setPatchFileName(java.lang.String patchFileName)
    {
        this.patchFileName = patchFileName;
    }

    public java.lang.String getPatchSpecial()
    {
        return this.patchSpecial;
    }

    public void setPatchSpecial(java.lang.String patchSpecial)
    {
        this.patchSpecial = patchSpecial;
    }

    public java.lang.String getPatchDescription()
    {
        return this.patchDescription;
    }

    public void setPatchDescription(java.lang.String patchDescription)
    {
        this.patchDescription = patchDescription;
    }
}
