/*
 * Castor field handler that reads a TriggerType's Address string through getAddress and stores the
 * unmarshalled text through setAddress.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.TriggerType;

import org.exolab.castor.xml.XMLFieldHandler;

class TriggerTypeDescriptor$1 extends XMLFieldHandler {
	public Object getValue(Object object) {
		TriggerType target = (TriggerType) object;
		return target.getAddress();
	}
	
	public void setValue(Object object, Object value) {
		try {
			TriggerType target = (TriggerType) object;
			target.setAddress((java.lang.String) value);
		} catch (Exception ex) {
			// A value that is not a String fails the cast and surfaces here as an
			// IllegalStateException.
			throw new IllegalStateException(ex.toString());
		}
	}
	
	public Object newInstance(Object parent) {
		// Null, because the descriptor marks Address as an immutable String, so there is no empty
		// instance to populate.
		return null;
	}
	
	private TriggerTypeDescriptor owner;
	
	TriggerTypeDescriptor$1(TriggerTypeDescriptor owner) {
	}
	
}
