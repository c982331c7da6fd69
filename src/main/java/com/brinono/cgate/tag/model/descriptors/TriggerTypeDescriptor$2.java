/*
 * Castor field handler for the RawLevel decimal of a TriggerType, read with getRawLevel and
 * written with setRawLevel. The owning descriptor validates it to the range 0 to 255 inclusive.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.TriggerType;

import java.math.BigDecimal;

import org.exolab.castor.xml.XMLFieldHandler;

class TriggerTypeDescriptor$2 extends XMLFieldHandler {
	public Object getValue(Object object) {
		TriggerType target = (TriggerType) object;
		return target.getRawLevel();
	}
	
	public void setValue(Object object, Object value) {
		try {
			TriggerType target = (TriggerType) object;
			// A value that is not a BigDecimal fails the cast and is rethrown as an
			// IllegalStateException.
			target.setRawLevel((java.math.BigDecimal) value);
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
	
	public Object newInstance(Object parent) {
		// Zero is a placeholder and already lies inside the 0 to 255 range.
		return new BigDecimal(0);
	}
	
	private TriggerTypeDescriptor owner;
	
	TriggerTypeDescriptor$2(TriggerTypeDescriptor owner) {
	}
	
}
