package com.brinono.cgate.sys;

import java.util.Hashtable;

/**
  * A hashtable that ignores null keys and values
  * instead of throwing.
  */

public class NameHashtable extends Hashtable {

	@Override
	public Object put (Object key,Object val) {
		// A null key or value is skipped and returns null, the same result as a new key with no
		// prior mapping.
		if (key==null||val==null) return null;
		return super.put(key,val);
	}

	@Override
	public Object remove (Object key) {
		// Null keys give null instead of the NullPointerException Hashtable would throw.
		if (key==null) return null;
		return super.remove(key);
	}
	
	@Override
	public Object get (Object key) {
		if (key==null) return null;
		return super.get(key);
	}
	
	private static final long serialVersionUID = -8201232917013964999L;
}
