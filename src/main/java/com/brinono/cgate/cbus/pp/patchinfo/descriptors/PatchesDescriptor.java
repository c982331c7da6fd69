/*
 * Maps the Patches root element of a patch catalogue to and from the Patches bean for Castor XML.
 * The sequence is an optional Version text element followed by any number of Patch elements. For
 * each Patch element, the handler's newInstance supplies an empty Patch bean, and setValue then
 * appends it through addPatch. As a result, the bean's list keeps the order in which the elements
 * appear in the file. The Version element goes through setVersion and getVersion directly, and no
 * reflection is used.
 */
package com.brinono.cgate.cbus.pp.patchinfo.descriptors;

import com.brinono.cgate.cbus.pp.patchinfo.Patch;
import com.brinono.cgate.cbus.pp.patchinfo.Patches;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor XML descriptor for the Patches root element: an optional Version text element followed
 * by any number of Patch elements.
 */
public class PatchesDescriptor extends XMLClassDescriptorImpl
{
    public PatchesDescriptor()
    {
        super();
        setCompositorAsSequence();

        // The Java field is "version" and the XML element is <Version>. The handler casts the
        // target to Patches, so this descriptor suits only that class.
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(String.class, "version", "Version", NodeType.Element);
        desc.setImmutable(true);
        desc.setSchemaType("string");
        desc.setHandler(new XMLFieldHandler()
        {
            public Object getValue(Object object) throws IllegalStateException
            {
                return ((Patches) object).getVersion();
            }

            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
            {
                ((Patches) object).setVersion((String) value);
            }

            public Object newInstance(Object parent)
            {
                return null;
            }
        });
        desc.setMultivalued(false);
        FieldValidator fieldValidator = new FieldValidator();
        // Version is optional; a file without it leaves version null.
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        addFieldDescriptor(desc);
        addSequenceElement(desc);

        // The element type is Patch, so each <Patch> element is read as a Patch object rather than
        // as text.
        desc = new XMLFieldDescriptorImpl(Patch.class, "patchList", "Patch", NodeType.Element);
        desc.setHandler(new XMLFieldHandler()
        {
            public Object getValue(Object object) throws IllegalStateException
            {
                return ((Patches) object).getPatch();
            }

            // Called once per Patch element. With two <Patch> elements, two appends give a
            // two-entry list in file order.
            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
            {
                ((Patches) object).addPatch((Patch) value);
            }

            // Empties the list through removeAllPatch.
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException
            {
                ((Patches) object).removeAllPatch();
            }

            public Object newInstance(Object parent)
            {
                // Gives a fresh, empty Patch for each element, which is then filled from its
                // children before setValue adds it.
                return new Patch();
            }
        });
        desc.setSchemaType("list");
        desc.setComponentType("com.brinono.cgate.cbus.pp.patchinfo.Patch");
        // Multivalued lets Patch repeat. With minOccurs 0, a catalogue with no Patch elements
        // passes validation, and getPatch returns an empty array.
        desc.setMultivalued(true);
        fieldValidator = new FieldValidator();
        fieldValidator.setMinOccurs(0);
        desc.setValidator(fieldValidator);
        addFieldDescriptor(desc);
        addSequenceElement(desc);
    }

    public AccessMode getAccessMode()
    {
        return null;
    }

    public FieldDescriptor getIdentity()
    {
        return null;
    }

    public Class getJavaClass()
    {
        return Patches.class;
    }

    public String getNameSpacePrefix()
    {
        return null;
    }

    public String getNameSpaceURI()
    {
        return null;
    }

    public TypeValidator getValidator()
    {
        return this;
    }

    public String getXMLName()
    {
        // The root element must be named Patches.
        return "Patches";
    }

    public boolean isElementDefinition()
    {
        return true;
    }
}
