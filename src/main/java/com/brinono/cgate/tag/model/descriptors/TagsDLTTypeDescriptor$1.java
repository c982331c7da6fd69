/*
 * Castor field handler that lets the XML marshaller read and rebuild the repeated TagDLT children
 * of a TagsDLTType. getValue hands back the whole collection, setValue appends one TagDLT, and
 * resetValue empties the list.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.TagDLT;
import com.brinono.cgate.tag.model.TagsDLTType;

import org.exolab.castor.xml.XMLFieldHandler;

class TagsDLTTypeDescriptor$1 extends XMLFieldHandler {
	public Object getValue(Object object) {
		TagsDLTType target = (TagsDLTType) object;
		return target.getTagDLT();
	}
	
	public void setValue(Object object, Object value) {
		try {
			TagsDLTType target = (TagsDLTType) object;
			target.addTagDLT((TagDLT) value);
		} catch (Exception ex) {
			// Any failure, including a ClassCastException from a wrong object or value type, is
			// rethrown unchecked carrying only the cause's string form, so the original stack
			// trace is dropped.
			throw new IllegalStateException(ex.toString());
		}
	}
	
	public Object newInstance(Object parent) {
		// Supplies an empty TagDLT that is filled from the element's content.
		return new TagDLT();
	}
	
	public void resetValue(Object object) {
		try {
			TagsDLTType target = (TagsDLTType) object;
			// Clears every TagDLT so the list can be rebuilt from nothing.
			target.removeAllTagDLT();
		} catch (Exception ex) {
			throw new IllegalStateException(ex.toString());
		}
	}
	
	private TagsDLTTypeDescriptor owner;
	
	TagsDLTTypeDescriptor$1(TagsDLTTypeDescriptor owner) {
	}
	
}
