package com.brinono.cgate.cbus.applications;

import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.exolab.castor.xml.Validator;
import org.xml.sax.ContentHandler;

/**
 * Castor type holding the attributes of an application. Every flag and address field is kept as a
 * raw string, so callers must parse and check it themselves.
 */
public class ApplicationType implements Serializable {
    private String name;
    private String description;
    /**
     * The range bounds and the default address are unparsed strings, and no check here keeps the
     * default inside the range.
     */
    private String addressRangeStart;
    private String addressRangeEnd;
    private String defaultAddress;
    private String CGateClass;
    /**
     * Flag values such as these are not normalised, so any text read from the XML is stored as is.
     */
    private String allowMMIs;
    private String autoCreate;
    private String editable;
    private String hasGroups;
    private String lightingCompatibility;
    private String nagIfUsed;
    private String renameAllowed;
    /**
     * This stays null until it is set or unmarshalled; it is not created in the constructor.
     */
    private KeyMacrofunctions keyMacrofunctions;

    public ApplicationType() {
        super();
    }

    /**
     * Returns the value of field 'addressRangeEnd'.
     */
    public String getAddressRangeEnd() {
        return this.addressRangeEnd;
    }

    /**
     * Returns the value of field 'addressRangeStart'.
     */
    public String getAddressRangeStart() {
        return this.addressRangeStart;
    }

    /**
     * Returns the value of field 'allowMMIs'.
     */
    public String getAllowMMIs() {
        return this.allowMMIs;
    }

    /**
     * Returns the value of field 'autoCreate'.
     */
    public String getAutoCreate() {
        return this.autoCreate;
    }

    /**
     * Returns the value of field 'CGateClass'.
     */
    public String getCGateClass() {
        return this.CGateClass;
    }

    /**
     * Returns the value of field 'defaultAddress'.
     */
    public String getDefaultAddress() {
        return this.defaultAddress;
    }

    /**
     * Returns the value of field 'description'.
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the value of field 'editable'.
     */
    public String getEditable() {
        return this.editable;
    }

    /**
     * Returns the value of field 'hasGroups'.
     */
    public String getHasGroups() {
        return this.hasGroups;
    }

    /**
     * Returns the value of field 'keyMacrofunctions'.
     */
    public KeyMacrofunctions getKeyMacrofunctions() {
        return this.keyMacrofunctions;
    }

    /**
     * Returns the value of field 'lightingCompatibility'.
     */
    public String getLightingCompatibility() {
        return this.lightingCompatibility;
    }

    /**
     * Returns the value of field 'nagIfUsed'.
     */
    public String getNagIfUsed() {
        return this.nagIfUsed;
    }

    /**
     * Returns the value of field 'name'.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Returns the value of field 'renameAllowed'.
     */
    public String getRenameAllowed() {
        return this.renameAllowed;
    }

    /**
     * Returns false instead of throwing; use validate() to learn which constraint failed.
     */
    public boolean isValid() {
        try {
            validate();
        }
        catch (ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Marshalling validates first under Castor's defaults, so an invalid object raises a
     * ValidationException here.
     */
    public void marshal(Writer out) throws MarshalException, ValidationException {
            Marshaller.marshal(this, out);
    }

    public void marshal(ContentHandler handler) throws MarshalException, ValidationException {
            Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'addressRangeEnd'.
     */
    public void setAddressRangeEnd(String addressRangeEnd) {
        this.addressRangeEnd = addressRangeEnd;
    }

    /**
     * Sets the value of field 'addressRangeStart'.
     */
    public void setAddressRangeStart(String addressRangeStart) {
        this.addressRangeStart = addressRangeStart;
    }

    /**
     * Sets the value of field 'allowMMIs'.
     */
    public void setAllowMMIs(String allowMMIs) {
        this.allowMMIs = allowMMIs;
    }

    /**
     * Sets the value of field 'autoCreate'.
     */
    public void setAutoCreate(String auto_create) {
        this.autoCreate = auto_create;
    }

    /**
     * Sets the value of field 'CGateClass'.
     */
    public void setCGateClass(String CGateClass) {
        this.CGateClass = CGateClass;
    }

    /**
     * Sets the value of field 'defaultAddress'.
     */
    public void setDefaultAddress(String defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    /**
     * Sets the value of field 'description'.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the value of field 'editable'.
     */
    public void setEditable(String editable) {
        this.editable = editable;
    }

    /**
     * Sets the value of field 'hasGroups'.
     */
    public void setHasGroups(String hasGroups) {
        this.hasGroups = hasGroups;
    }

    /**
     * Sets the value of field 'keyMacrofunctions'.
     */
    public void setKeyMacrofunctions(KeyMacrofunctions keyMacrofunctions) {
        this.keyMacrofunctions = keyMacrofunctions;
    }

    /**
     * Sets the value of field 'lightingCompatibility'.
     */
    public void setLightingCompatibility(String lightingCompatibility) {
        this.lightingCompatibility = lightingCompatibility;
    }

    /**
     * Sets the value of field 'nagIfUsed'.
     */
    public void setNagIfUsed(String nagIfUsed) {
        this.nagIfUsed = nagIfUsed;
    }

    /**
     * Sets the value of field 'name'.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the value of field 'renameAllowed'.
     */
    public void setRenameAllowed(String renameAllowed) {
        this.renameAllowed = renameAllowed;
    }

    /**
     * Reads a bare type element; use Application.unmarshal when the root is an application
     * element.
     */
    public static ApplicationType unmarshal(Reader reader) throws MarshalException, ValidationException {
            return (ApplicationType) Unmarshaller.unmarshal(ApplicationType.class, reader);
    }

    /**
     * A fresh Validator is made on each call, so validation keeps no state between calls.
     */
    public void validate() throws ValidationException {
        Validator validator = new Validator();
        validator.validate(this);
    }
}
