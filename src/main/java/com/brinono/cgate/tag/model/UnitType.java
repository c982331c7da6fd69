package com.brinono.cgate.tag.model;

/**
 * The Unit Type describes a C-Bus unit: its identity, inputs, outputs,
 * program blocks and programmed parameters.
 */
public class UnitType extends com.brinono.cgate.tag.model.TaggedCBusEntityType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The type of the unit.
     */
    private java.lang.String unitType;

    /**
     * The name of the unit.
     */
    private java.lang.String unitName;

    /**
     * The catalog number of the unit.
     */
    private java.lang.String catalogNumber;

    /**
     * The serial number of the unit.
     */
    private java.lang.String serialNumber;

    /**
     * The firmware version of the unit.
     */
    private java.lang.String firmwareVersion;

    /**
     * The second firmware version of the unit.
     */
    private java.lang.String firmwareVersion2;

    /**
     * The patch version of the unit.
     */
    private java.lang.String patchVersion;

    /**
     * Whether the burden of the unit is enabled.
     */
    private boolean burdenEnabled;

    /**
     * The inputs of the unit.
     */
    private java.util.List inputList;

    /**
     * The outputs of the unit.
     */
    private java.util.List outputList;

    /**
     * The program blocks of the unit.
     */
    private java.util.List programBlockList;

    /**
     * The programmed parameters of the unit.
     */
    private java.util.List ppList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public UnitType() {
        // The four lists start empty, not null. The string fields start null, and burdenEnabled is
        // a primitive that reads false until it is set.
        super();
        this.inputList = new java.util.ArrayList();
        this.outputList = new java.util.ArrayList();
        this.programBlockList = new java.util.ArrayList();
        this.ppList = new java.util.ArrayList();
    }

    // -----------/
    // - Methods -/
    // -----------/
    
    /**
     * Adds a Input at the end of the list.
     *
     * @param vInput the Input to add
     */
    public void addInput(
            com.brinono.cgate.tag.model.Input vInput) {
        // Duplicates and null are accepted and insertion order is kept. The other add methods
        // follow the same rule.
        this.inputList.add(vInput);
    }
    
    /**
     * Adds a Output at the end of the list.
     *
     * @param vOutput the Output to add
     */
    public void addOutput(
            com.brinono.cgate.tag.model.Output vOutput) {
        this.outputList.add(vOutput);
    }
    
    /**
     * Adds a PP at the end of the list.
     *
     * @param vPP the PP to add
     */
    public void addPP(
            com.brinono.cgate.tag.model.PP vPP) {
        this.ppList.add(vPP);
    }
    
    /**
     * Adds a ProgramBlock at the end of the list.
     *
     * @param vProgramBlock the ProgramBlock to add
     */
    public void addProgramBlock(
            com.brinono.cgate.tag.model.ProgramBlock vProgramBlock) {
        this.programBlockList.add(vProgramBlock);
    }
    
    /**
     * Method enumerateInput
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Input elements
     */
    public java.util.Enumeration enumerateInput(
    ) {
        // Wraps the live list. Adding or removing inputs while enumerating makes nextElement throw
        // ConcurrentModificationException.
        return java.util.Collections.enumeration(this.inputList);
    }
    
    /**
     * Method enumerateOutput
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.Output elements
     */
    public java.util.Enumeration enumerateOutput(
    ) {
        return java.util.Collections.enumeration(this.outputList);
    }
    
    /**
     * Method enumeratePP
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.PP elements
     */
    public java.util.Enumeration enumeratePP(
    ) {
        return java.util.Collections.enumeration(this.ppList);
    }
    
    /**
     * Method enumerateProgramBlock
     *
     * @return an Enumeration over all
     * com.brinono.cgate.tag.model.ProgramBlock elements
     */
    public java.util.Enumeration enumerateProgramBlock(
    ) {
        return java.util.Collections.enumeration(this.programBlockList);
    }
    
    /**
     * Returns the value of field 'burdenEnabled'.
     *
     * @return the value of field 'BurdenEnabled'.
     */
    public boolean getBurdenEnabled() {
        return this.burdenEnabled;
    }
    
    /**
     * Returns the value of field 'catalogNumber'.
     *
     * @return the value of field 'CatalogNumber'.
     */
    public java.lang.String getCatalogNumber() {
        return this.catalogNumber;
    }
    
    /**
     * Returns the value of field 'firmwareVersion'.
     *
     * @return the value of field 'FirmwareVersion'.
     */
    public java.lang.String getFirmwareVersion() {
        return this.firmwareVersion;
    }
    
    /**
     * Returns the value of field 'firmwareVersion2'.
     *
     * @return the value of field 'FirmwareVersion2'.
     */
    public java.lang.String getFirmwareVersion2() {
        return this.firmwareVersion2;
    }
    
    /**
     * Method getInput
     *
     * @param index
     * @return the Input at the given index
     */
    public com.brinono.cgate.tag.model.Input getInput(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.inputList.size()) {
            // For example, with two inputs, index 2 gives "getInput: Index value '2' not in range
            // [0..1]". A negative index is rejected the same way.
            throw new IndexOutOfBoundsException(
                    "getInput: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.inputList.size() - 1)
                    + "]");
        }
        
        // The cast holds because inputs enter the list only through the typed addInput and
        // setInput.
        return (com.brinono.cgate.tag.model.Input) inputList.get(index);
    }
    
    /**
     * Method getInput
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Input[] getInput(
    ) {
        com.brinono.cgate.tag.model.Input[] array = new com.brinono.cgate.tag.model.Input[0];
        // A new Input[] of the exact size is returned on every call, so writing into it does not
        // change the unit's inputs.
        return (com.brinono.cgate.tag.model.Input[]) inputList.toArray(array);
    }
    
    /**
     * Method getOutput
     *
     * @param index
     * @return the Output at the given index
     */
    public com.brinono.cgate.tag.model.Output getOutput(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.outputList.size()) {
            // Same bounds rule as getInput. An empty output list reports the range as [0..-1].
            throw new IndexOutOfBoundsException(
                    "getOutput: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.outputList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.Output) outputList.get(index);
    }
    
    /**
     * Method getOutput
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.Output[] getOutput(
    ) {
        com.brinono.cgate.tag.model.Output[] array = new com.brinono.cgate.tag.model.Output[0];
        return (com.brinono.cgate.tag.model.Output[]) outputList.toArray(array);
    }
    
    /**
     * Returns the value of field 'patchVersion'.
     *
     * @return the value of field 'PatchVersion'.
     */
    public java.lang.String getPatchVersion() {
        return this.patchVersion;
    }
    
    /**
     * Method getPP
     *
     * @param index
     * @return the PP at the given index
     */
    public com.brinono.cgate.tag.model.PP getPP(
            int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this.ppList.size()) {
            // Indexes by position in insertion order, not by parameter name.
            throw new IndexOutOfBoundsException(
                    "getPP: Index value '"
                    + index
                    + "' not in range ["
                    + 0
                    + ".."
                    + (this.ppList.size() - 1)
                    + "]");
        }
        
        return (com.brinono.cgate.tag.model.PP) ppList.get(index);
    }
    
    /**
     * Method getPP
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.PP[] getPP(
    ) {
        com.brinono.cgate.tag.model.PP[] array = new com.brinono.cgate.tag.model.PP[0];
        return (com.brinono.cgate.tag.model.PP[]) ppList.toArray(array);
    }
    
    /**
     * Method getPPCount
     *
     * @return the size of this collection
     */
    public int getPPCount(
    ) {
        // Counts every entry, including any null or repeated-name entries that were added.
        return this.ppList.size();
    }
    
    /**
     * Method getProgramBlock
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.tag.model.ProgramBlock[] getProgramBlock(
    ) {
        com.brinono.cgate.tag.model.ProgramBlock[] array = new com.brinono.cgate.tag.model.ProgramBlock[0];
        // Block order follows the order in which blocks were added or set. Nothing here sorts the
        // blocks by start address.
        return (com.brinono.cgate.tag.model.ProgramBlock[]) programBlockList.toArray(array);
    }
    
    /**
     * Returns the value of field 'serialNumber'.
     *
     * @return the value of field 'SerialNumber'.
     */
    public java.lang.String getSerialNumber() {
        return this.serialNumber;
    }
    
    /**
     * Returns the value of field 'unitName'.
     *
     * @return the value of field 'UnitName'.
     */
    public java.lang.String getUnitName() {
        return this.unitName;
    }
    
    /**
     * Returns the value of field 'unitType'.
     *
     * @return the value of field 'UnitType'.
     */
    public java.lang.String getUnitType() {
        return this.unitType;
    }
    
    /**
     * Method removeAllInput
     */
    public void removeAllInput(
    ) {
        this.inputList.clear();
    }
    
    /**
     * Method removeAllOutput
     */
    public void removeAllOutput(
    ) {
        this.outputList.clear();
    }
    
    /**
     * Method removeAllPP
     */
    public void removeAllPP(
    ) {
        this.ppList.clear();
    }
    
    /**
     * Method removeAllProgramBlock
     */
    public void removeAllProgramBlock(
    ) {
        this.programBlockList.clear();
    }
    
    /**
     * Sets the value of field 'burdenEnabled'.
     *
     * @param burdenEnabled the value of field 'burdenEnabled'.
     */
    public void setBurdenEnabled(
            boolean burdenEnabled) {
        this.burdenEnabled = burdenEnabled;
    }
    
    /**
     * Sets the value of field 'catalogNumber'.
     *
     * @param catalogNumber the value of field 'catalogNumber'.
     */
    public void setCatalogNumber(
            java.lang.String catalogNumber) {
        this.catalogNumber = catalogNumber;
    }
    
    /**
     * Sets the value of field 'firmwareVersion'.
     *
     * @param firmwareVersion the value of field 'firmwareVersion'.
     */
    public void setFirmwareVersion(
            java.lang.String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
    
    /**
     * Sets the value of field 'firmwareVersion2'.
     *
     * @param firmwareVersion2 the value of field 'firmwareVersion2'.
     */
    public void setFirmwareVersion2(
            java.lang.String firmwareVersion2) {
        // firmwareVersion and firmwareVersion2 are independent strings. Neither is derived from or
        // checked against the other.
        this.firmwareVersion2 = firmwareVersion2;
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param inputArray
     */
    public void setInput(
            com.brinono.cgate.tag.model.Input[] inputArray) {
        //-- copy array
        inputList.clear();
        
        // The list is cleared before the array is read, so a null array throws
        // NullPointerException and leaves the unit with no inputs. Elements are copied by
        // reference.
        for (int i = 0; i < inputArray.length; i++) {
            this.inputList.add(inputArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param outputArray
     */
    public void setOutput(
            com.brinono.cgate.tag.model.Output[] outputArray) {
        //-- copy array
        outputList.clear();
        
        // Same rules as setInput: the old outputs are dropped first, and array order becomes list
        // order.
        for (int i = 0; i < outputArray.length; i++) {
            this.outputList.add(outputArray[i]);
        }
    }
    
    /**
     * Sets the value of field 'patchVersion'.
     *
     * @param patchVersion the value of field 'patchVersion'.
     */
    public void setPatchVersion(
            java.lang.String patchVersion) {
        this.patchVersion = patchVersion;
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param pPArray
     */
    public void setPP(
            com.brinono.cgate.tag.model.PP[] pPArray) {
        //-- copy array
        ppList.clear();
        
        // Entries keep the array's order. A repeated parameter name in the array is kept as a
        // separate entry, not merged.
        for (int i = 0; i < pPArray.length; i++) {
            this.ppList.add(pPArray[i]);
        }
    }
    
    /**
     * Replaces the whole list by the elements of the array.
     *
     * @param programBlockArray
     */
    public void setProgramBlock(
            com.brinono.cgate.tag.model.ProgramBlock[] programBlockArray) {
        //-- copy array
        programBlockList.clear();
        
        // Blocks are copied in array order. A null array empties the list and then throws
        // NullPointerException.
        for (int i = 0; i < programBlockArray.length; i++) {
            this.programBlockList.add(programBlockArray[i]);
        }
    }
    
    /**
     * Sets the value of field 'serialNumber'.
     *
     * @param serialNumber the value of field 'serialNumber'.
     */
    public void setSerialNumber(
            java.lang.String serialNumber) {
        // Serial, catalog, name and type strings are all stored as given, with no format check or
        // trimming.
        this.serialNumber = serialNumber;
    }
    
    /**
     * Sets the value of field 'unitName'.
     *
     * @param unitName the value of field 'unitName'.
     */
    public void setUnitName(
            java.lang.String unitName) {
        this.unitName = unitName;
    }
    
    /**
     * Sets the value of field 'unitType'.
     *
     * @param unitType the value of field 'unitType'.
     */
    public void setUnitType(
            java.lang.String unitType) {
        this.unitType = unitType;
    }
}
