package com.brinono.cgate.tag.model;

/**
 * The Installation is the root element of a tag database: the database and
 * file versions, the time of the last change, the project and the details of
 * the installation.
 */
public class Installation extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * Version of the database schema the document follows.
     */
    private java.lang.String dbVersion;

    /**
     * Version of the document.
     */
    private java.lang.String version;

    /**
     * Date and time of the last change.
     */
    private java.util.Date modified;

    /**
     * The project held by the installation.
     */
    private com.brinono.cgate.tag.model.Project project;

    /**
     * The details of the installation site and its people.
     */
    private com.brinono.cgate.tag.model.InstallationDetail installationDetail;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public Installation() {
        // All fields start null, so a new Installation has no versions, date, project or detail.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'dbVersion'.
     *
     * @return the value of field 'DBVersion'.
     */
    public java.lang.String getDBVersion() {
        return this.dbVersion;
    }
    
    /**
     * Returns the value of field 'installationDetail'.
     *
     * @return the value of field 'InstallationDetail'.
     */
    public com.brinono.cgate.tag.model.InstallationDetail getInstallationDetail() {
        return this.installationDetail;
    }
    
    /**
     * Returns the value of field 'modified'.
     *
     * @return the value of field 'Modified'.
     */
    public java.util.Date getModified() {
        // This returns the stored Date itself, so changing the result changes this installation's
        // time.
        return this.modified;
    }
    
    /**
     * Returns the value of field 'project'.
     *
     * @return the value of field 'Project'.
     */
    public com.brinono.cgate.tag.model.Project getProject() {
        return this.project;
    }
    
    /**
     * Returns the value of field 'version'.
     *
     * @return the value of field 'Version'.
     */
    public java.lang.String getVersion() {
        return this.version;
    }
    
    /**
     * Sets the value of field 'dbVersion'.
     *
     * @param dbVersion the value of field 'dbVersion'.
     */
    public void setDBVersion(
            java.lang.String dbVersion) {
        // The value is stored as given and is not checked against version or any format.
        this.dbVersion = dbVersion;
    }
    
    /**
     * Sets the value of field 'installationDetail'.
     *
     * @param installationDetail the value of field 'installationDetail'.
     */
    public void setInstallationDetail(
            com.brinono.cgate.tag.model.InstallationDetail installationDetail) {
        this.installationDetail = installationDetail;
    }
    
    /**
     * Sets the value of field 'modified'.
     *
     * @param modified the value of field 'modified'.
     */
    public void setModified(
            java.util.Date modified) {
        // This keeps the caller's Date rather than a copy, so later changes by the caller show
        // here.
        this.modified = modified;
    }
    
    /**
     * Sets the value of field 'project'.
     *
     * @param project the value of field 'project'.
     */
    public void setProject(
            com.brinono.cgate.tag.model.Project project) {
        // The project is stored by reference, and null is accepted.
        this.project = project;
    }
    
    /**
     * Sets the value of field 'version'.
     *
     * @param version the value of field 'version'.
     */
    public void setVersion(
            java.lang.String version) {
        this.version = version;
    }
}
