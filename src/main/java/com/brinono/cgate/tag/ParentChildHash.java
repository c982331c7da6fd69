package com.brinono.cgate.tag;

import com.brinono.cgate.sys.NameHashtable;

import unnamed.TagObjectPair;

/**
 * An index of the tag database: each key (a tag address or an OID) maps to the entry holding the
 * object and its parent.
 */
public final class ParentChildHash extends NameHashtable
{
    public void register(String key, TagObjectPair entry)
    {
        put(key, entry);
    }

    public TagObjectPair lookup(String key)
    {
        // The cast throws ClassCastException if something other than a TagObjectPair is stored
        // under the key.
        return (TagObjectPair) get(key);
    }

    public void unregister(String key)
    {
        remove(key);
    }

    private static final long serialVersionUID = 1L;
}
