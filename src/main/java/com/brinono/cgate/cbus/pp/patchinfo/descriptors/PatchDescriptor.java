/*
 * Maps the Patch element of a patch catalogue to and from the Patch bean for Castor XML. The
 * constructor adds one optional, single-valued text element for each name in FIELDS, in that
 * order. Each element's handler reaches the bean only through the getX()/setX(String) pair found
 * by reflection for its name. The class-level methods give Patch as the Java class and "Patch" as
 * the element name, with no namespace.
 */
package com.brinono.cgate.cbus.pp.patchinfo.descriptors;

import com.brinono.cgate.cbus.pp.patchinfo.Patch;

import java.lang.reflect.Method;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor XML descriptor for the Patch element: a sequence of text elements named as the Patch
 * properties, each optional.
 */
public class PatchDescriptor extends XMLClassDescriptorImpl
{
    /**
     * Each entry is both the XML element name and the suffix of a get/set pair on Patch; the order
     * here is the sequence order of the child elements.
     */
    private static final String[] FIELDS = {
        "UnitType", "MinVersion", "MaxVersion", "PatchVersion", "PatchFileName", "PatchSpecial", "PatchDescription"
    };

    public PatchDescriptor()
    {
        super();
        setCompositorAsSequence();
        for (int i = 0; i < FIELDS.length; i++)
        {
            addText(FIELDS[i]);
        }
    }

    /**
     * For "UnitType" this finds getUnitType() and setUnitType(String), names the Java field
     * "unitType", and binds it to the element <UnitType>.
     */
    private void addText(final String name)
    {
        final Method getter;
        final Method setter;
        try
        {
            getter = Patch.class.getMethod("get" + name, new Class[0]);
            setter = Patch.class.getMethod("set" + name, new Class[] { String.class });
        }
        catch (NoSuchMethodException e)
        {
            // A FIELDS entry without a matching accessor pair makes the descriptor's constructor
            // fail with this exception.
            throw new IllegalStateException(e.toString());
        }
        String field = Character.toLowerCase(name.charAt(0)) + name.substring(1);
        XMLFieldDescriptorImpl desc = new XMLFieldDescriptorImpl(String.class, field, name, NodeType.Element);
        desc.setImmutable(true);
        desc.setSchemaType("string");
        desc.setHandler(new XMLFieldHandler()
        {
            public Object getValue(Object object) throws IllegalStateException
            {
                try
                {
                    // Calls with no arguments, so the getter looked up above must take none.
                    return getter.invoke(object, new Object[0]);
                }
                catch (Exception ex)
                {
                    throw new IllegalStateException(ex.toString());
                }
            }

            public void setValue(Object object, Object value) throws IllegalStateException, IllegalArgumentException
            {
                try
                {
                    setter.invoke(object, new Object[] { value });
                }
                catch (Exception ex)
                {
                    // Any reflection failure, including an exception thrown inside the setter,
                    // comes back as IllegalStateException that carries only the cause's text.
                    throw new IllegalStateException(ex.toString());
                }
            }

            public Object newInstance(Object parent)
            {
                // Returns null because the value is a plain String, with no nested object to
                // create.
                return null;
            }
        });
        desc.setMultivalued(false);
        FieldValidator fieldValidator = new FieldValidator();
        // With minOccurs 0, a Patch that lacks any of these elements still passes validation, and
        // that property stays null.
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
        return Patch.class;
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
        // The descriptor serves as its own class validator.
        return this;
    }

    public String getXMLName()
    {
        return "Patch";
    }

    public boolean isElementDefinition()
    {
        return true;
    }
}
