package com.brinono.cgate.transform.transforms;

/**
 * A list of project file transforms.
 */
public class TransformsType implements java.io.Serializable {

    // ---------------------/
    // - Class/Member Variables -/
    // ---------------------/

    /**
     * The transforms, in file order.
     */
    private java.util.Vector transformList;


    // ----------------/
    // - Constructors -/
    // ----------------/

    public TransformsType() {
        super();
        // The list is never null, so getTransform works before anything is added.
        this.transformList = new java.util.Vector();
    }

    // -----------/
    // - Methods -/
    // -----------/

    /**
     * Adds a transform at the end of the list.
     *
     * @param vTransform the transform to add
     */
    public void addTransform(
            com.brinono.cgate.transform.transforms.Transform vTransform) {
        // Order of addition is kept. A null is stored as is, since Vector allows nulls.
        this.transformList.addElement(vTransform);
    }

    /**
     * Returns the transforms as an array.
     *
     * @return this collection as an Array
     */
    public com.brinono.cgate.transform.transforms.Transform[] getTransform() {
        // The array is new on every call, so changing it does not change the list. The Transform
        // objects are shared with the list, not copied. An empty list gives a zero-length array,
        // never null.
        com.brinono.cgate.transform.transforms.Transform[] array = new com.brinono.cgate.transform.transforms.Transform[this.transformList.size()];
        this.transformList.copyInto(array);
        return array;
    }

    /**
     * Removes all transforms.
     */
    public void removeAllTransform() {
        this.transformList.removeAllElements();
    }
}
