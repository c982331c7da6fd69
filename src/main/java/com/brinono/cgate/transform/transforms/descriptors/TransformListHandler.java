/*
 * Connects Castor's XML binding to a TransformsType's list of transforms. The descriptor installs
 * this handler, so unmarshalling appends each parsed Transform, marshalling reads the list back,
 * and a reset empties it.
 */
package com.brinono.cgate.transform.transforms.descriptors;

import com.brinono.cgate.transform.transforms.TransformsType;

/**
 * Field handler for the list of transforms held by a {@link TransformsType}.
 */
class TransformListHandler extends org.exolab.castor.xml.XMLFieldHandler {
	private TransformsTypeDescriptor descriptor;

	TransformListHandler(TransformsTypeDescriptor descriptor) {
		super();
	}

	public Object getValue( Object object ) throws IllegalStateException 
	{
		TransformsType target = (TransformsType) object;
		return target.getTransform();
	}

	/**
	 * Called once for each Transform element, so it appends rather than replaces. Any failure,
	 * including a value of the wrong type, comes out as an IllegalStateException that keeps only
	 * the cause's text.
	 */
	public void setValue( Object object, Object value) throws IllegalStateException, IllegalArgumentException
	{
		try {
			TransformsType target = (TransformsType) object;
			target.addTransform( (com.brinono.cgate.transform.transforms.Transform) value);
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException
	{
		try {
			TransformsType target = (TransformsType) object;
			target.removeAllTransform();
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}

	/**
	 * Castor fills the empty Transform this returns; the parent is ignored.
	 */
	public Object newInstance(Object parent) {
		return new com.brinono.cgate.transform.transforms.Transform();
	}

}
