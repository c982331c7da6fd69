package com.brinono.cgate.transform.transforms;

/**
 * One step of a project file upgrade: the XSLT file that turns a project file of one database
 * version into the next.
 */
public class Transform implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The database version that the transform reads.
     */
    private java.lang.String fromVersion;

    /**
     * The database version that the transform writes.
     */
    private java.lang.String toVersion;

    /**
     * The XSLT file of the transform, relative to the transform base directory.
     */
    private java.lang.String XSLTFile;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Transform() {
        // All three fields start null. A Transform read through TransformDescriptor has all three
        // set, because each element is required there.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Returns the value of field 'fromVersion'.
     *
     * @return the value of field 'FromVersion'.
     */
    public java.lang.String getFromVersion() {
        return this.fromVersion;
    }

    /**
     * Returns the value of field 'toVersion'.
     *
     * @return the value of field 'ToVersion'.
     */
    public java.lang.String getToVersion() {
        return this.toVersion;
    }

    /**
     * Returns the value of field 'XSLTFile'.
     *
     * @return the value of field 'XSLTFile'.
     */
    public java.lang.String getXSLTFile() {
        return this.XSLTFile;
    }

    /**
     * Sets the value of field 'fromVersion'.
     *
     * @param fromVersion the value of field 'fromVersion'.
     */
    public void setFromVersion(
            java.lang.String fromVersion) {
        // No check is made here, so null or blank values are stored as given.
        this.fromVersion = fromVersion;
    }

    /**
     * Sets the value of field 'toVersion'.
     *
     * @param toVersion the value of field 'toVersion'.
     */
    public void setToVersion(
            java.lang.String toVersion) {
        this.toVersion = toVersion;
    }

    /**
     * Sets the value of field 'XSLTFile'.
     *
     * @param XSLTFile the value of field 'XSLTFile'.
     */
    public void setXSLTFile(
            java.lang.String XSLTFile) {
        // This path is relative to the transform base directory, not to the working directory.
        this.XSLTFile = XSLTFile;
    }
}
