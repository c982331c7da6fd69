package com.brinono.cgate.tag.model;

/**
 * The Installation Detail Type holds the details of an installation: the
 * people involved and the site, host and operating system it runs on.
 */
public class InstallationDetailType extends com.brinono.cgate.tag.model.OIDType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The installer of the system.
     */
    private com.brinono.cgate.tag.model.Installer installer;

    /**
     * The consultant of the project.
     */
    private com.brinono.cgate.tag.model.ContactType consultant;

    /**
     * The architect of the project.
     */
    private com.brinono.cgate.tag.model.ContactType architect;

    /**
     * The owner of the installation.
     */
    private com.brinono.cgate.tag.model.ContactType owner;

    /**
     * Where the hardware is located.
     */
    private java.lang.String hardwareLocation;

    /**
     * Where the system is located.
     */
    private java.lang.String systemLocation;

    /**
     * Name of the host computer.
     */
    private java.lang.String hostname;

    /**
     * Name of the operating system.
     */
    private java.lang.String osName;

    /**
     * Version of the operating system.
     */
    private java.lang.String osVersion;

    /**
     * The hardware platform.
     */
    private java.lang.String hardwarePlatform;

    /**
     * E-mail address for maintenance contact.
     */
    private java.lang.String maintenanceEmail;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public InstallationDetailType() {
        // Every field starts null and nothing here checks presence, so readers must allow null for
        // any detail that was never set.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Returns the value of field 'architect'.
     *
     * @return the value of field 'Architect'.
     */
    public com.brinono.cgate.tag.model.ContactType getArchitect() {
        // Returns the stored reference itself, so changes made to the returned contact show up in
        // this object too.
        return this.architect;
    }
    
    /**
     * Returns the value of field 'consultant'.
     *
     * @return the value of field 'Consultant'.
     */
    public com.brinono.cgate.tag.model.ContactType getConsultant() {
        return this.consultant;
    }
    
    /**
     * Returns the value of field 'hardwareLocation'.
     *
     * @return the value of field 'HardwareLocation'.
     */
    public java.lang.String getHardwareLocation() {
        return this.hardwareLocation;
    }
    
    /**
     * Returns the value of field 'hardwarePlatform'.
     *
     * @return the value of field 'HardwarePlatform'.
     */
    public java.lang.String getHardwarePlatform() {
        return this.hardwarePlatform;
    }
    
    /**
     * Returns the value of field 'hostname'.
     *
     * @return the value of field 'Hostname'.
     */
    public java.lang.String getHostname() {
        return this.hostname;
    }
    
    /**
     * Returns the value of field 'installer'.
     *
     * @return the value of field 'Installer'.
     */
    public com.brinono.cgate.tag.model.Installer getInstaller() {
        // The installer is held as Installer, a ContactType subtype, whereas consultant, architect
        // and owner accept any ContactType.
        return this.installer;
    }
    
    /**
     * Returns the value of field 'maintenanceEmail'.
     *
     * @return the value of field 'MaintenanceEmail'.
     */
    public java.lang.String getMaintenanceEmail() {
        // Returned as stored; no format check is made on the address, either when it is set or
        // when it is read.
        return this.maintenanceEmail;
    }
    
    /**
     * Returns the value of field 'osName'.
     *
     * @return the value of field 'OSName'.
     */
    public java.lang.String getOSName() {
        // The accessor spelling is OSName, not OsName, although the field is osName; the same
        // holds for OSVersion.
        return this.osName;
    }
    
    /**
     * Returns the value of field 'osVersion'.
     *
     * @return the value of field 'OSVersion'.
     */
    public java.lang.String getOSVersion() {
        return this.osVersion;
    }
    
    /**
     * Returns the value of field 'owner'.
     *
     * @return the value of field 'Owner'.
     */
    public com.brinono.cgate.tag.model.ContactType getOwner() {
        return this.owner;
    }
    
    /**
     * Returns the value of field 'systemLocation'.
     *
     * @return the value of field 'SystemLocation'.
     */
    public java.lang.String getSystemLocation() {
        return this.systemLocation;
    }
    
    /**
     * Sets the value of field 'architect'.
     *
     * @param architect the value of field 'architect'.
     */
    public void setArchitect(
            com.brinono.cgate.tag.model.ContactType architect) {
        // Stores the reference without copying it; passing null clears the architect back to its
        // initial state.
        this.architect = architect;
    }
    
    /**
     * Sets the value of field 'consultant'.
     *
     * @param consultant the value of field 'consultant'.
     */
    public void setConsultant(
            com.brinono.cgate.tag.model.ContactType consultant) {
        this.consultant = consultant;
    }
    
    /**
     * Sets the value of field 'hardwareLocation'.
     *
     * @param hardwareLocation the value of field 'hardwareLocation'.
     */
    public void setHardwareLocation(
            java.lang.String hardwareLocation) {
        // Any string is accepted, including an empty one; null leaves the field unset, as after
        // construction.
        this.hardwareLocation = hardwareLocation;
    }
    
    /**
     * Sets the value of field 'hardwarePlatform'.
     *
     * @param hardwarePlatform the value of field 'hardwarePlatform'.
     */
    public void setHardwarePlatform(
            java.lang.String hardwarePlatform) {
        this.hardwarePlatform = hardwarePlatform;
    }
    
    /**
     * Sets the value of field 'hostname'.
     *
     * @param hostname the value of field 'hostname'.
     */
    public void setHostname(
            java.lang.String hostname) {
        this.hostname = hostname;
    }
    
    /**
     * Sets the value of field 'installer'.
     *
     * @param installer the value of field 'installer'.
     */
    public void setInstaller(
            com.brinono.cgate.tag.model.Installer installer) {
        // Stores the reference as given; passing null clears the installer, and no ContactType
        // other than Installer fits here.
        this.installer = installer;
    }
    
    /**
     * Sets the value of field 'maintenanceEmail'.
     *
     * @param maintenanceEmail the value of field 'maintenanceEmail'.
     */
    public void setMaintenanceEmail(
            java.lang.String maintenanceEmail) {
        this.maintenanceEmail = maintenanceEmail;
    }
    
    /**
     * Sets the value of field 'osName'.
     *
     * @param osName the value of field 'osName'.
     */
    public void setOSName(
            java.lang.String osName) {
        this.osName = osName;
    }
    
    /**
     * Sets the value of field 'osVersion'.
     *
     * @param osVersion the value of field 'osVersion'.
     */
    public void setOSVersion(
            java.lang.String osVersion) {
        // Kept as free text; no version format is parsed or checked, so comparisons between
        // versions are up to the caller.
        this.osVersion = osVersion;
    }
    
    /**
     * Sets the value of field 'owner'.
     *
     * @param owner the value of field 'owner'.
     */
    public void setOwner(
            com.brinono.cgate.tag.model.ContactType owner) {
        this.owner = owner;
    }
    
    /**
     * Sets the value of field 'systemLocation'.
     *
     * @param systemLocation the value of field 'systemLocation'.
     */
    public void setSystemLocation(
            java.lang.String systemLocation) {
        // Any string is accepted without checks; null leaves the field unset, as after
        // construction.
        this.systemLocation = systemLocation;
    }
}
