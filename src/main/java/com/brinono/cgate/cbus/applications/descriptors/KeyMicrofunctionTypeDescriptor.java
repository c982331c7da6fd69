/*
 * Tells Castor how to bind a KeyMicrofunctionType object to an XML type in the applications schema
 * namespace: a sequence of two required string elements, Name then Function. The constructor
 * builds one field descriptor per element. Each has a handler that moves the value through the
 * object's getter and setter, and a validator that requires the element and keeps its whitespace.
 * The getters report the type's XML name and namespace and mark it as a type rather than an
 * element.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.KeyMicrofunctionType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLClassDescriptorImpl;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;
import org.exolab.castor.xml.validators.StringValidator;

public class KeyMicrofunctionTypeDescriptor
  extends XMLClassDescriptorImpl
{
  /**
   * nameSpacePrefix is never assigned, so getNameSpacePrefix returns null; identity is never
   * assigned either.
   */
  private String nameSpacePrefix;
  private String nameSpaceURI;
  private String xmlName;
  private boolean elementDefinition;
  private XMLFieldDescriptor identity;
  
  public KeyMicrofunctionTypeDescriptor()
  {
    nameSpaceURI = "http://www.brinono.com/cis/schema/applications.xsd";
    xmlName = "KeyMicrofunctionType";
    elementDefinition = false;
    
    // In a sequence, child elements must appear in the order they are registered by
    // addSequenceElement below.
    setCompositorAsSequence();
    XMLFieldDescriptorImpl desc = null;
    FieldValidator fieldValidator = null;
    
    desc = new XMLFieldDescriptorImpl(String.class, "name", "Name", NodeType.Element);
    desc.setImmutable(true);
    desc.setSchemaType("string");
    // setValue casts both arguments, so a non-String value or a wrong target throws, rethrown as
    // IllegalStateException holding only the original exception's text.
    XMLFieldHandler handler = new XMLFieldHandler()
    {
      public Object getValue(Object object)
      {
        KeyMicrofunctionType target = (KeyMicrofunctionType)object;
        return target.getName();
      }
      
      public void setValue(Object object, Object value)
      {
        try
        {
          KeyMicrofunctionType target = (KeyMicrofunctionType)object;
          target.setName((String)value);
        }
        catch (Exception ex)
        {
          throw new IllegalStateException(ex.toString());
        }
      }
      
      // Returns null, so this handler creates no new instance for the field.
      public Object newInstance(Object parent)
      {
        return null;
      }
    };
    desc.setHandler(handler);
    desc.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
    desc.setRequired(true);
    desc.setMultivalued(false);
    addFieldDescriptor(desc);
    // Registering Name first puts it first in the sequence; Function, registered later, must
    // follow it.
    addSequenceElement(desc);
    
    // With minOccurs 1, a missing Name element fails validation; preserve leaves the element text
    // unchanged.
    fieldValidator = new FieldValidator();
    fieldValidator.setMinOccurs(1);
    StringValidator typeValidator = new StringValidator();
    fieldValidator.setValidator(typeValidator);
    typeValidator.setWhiteSpace("preserve");
    desc.setValidator(fieldValidator);
    
    // Same setup as Name, bound to getFunction and setFunction.
    desc = new XMLFieldDescriptorImpl(String.class, "function", "Function", NodeType.Element);
    desc.setImmutable(true);
    desc.setSchemaType("string");
    handler = new XMLFieldHandler()
    {
      public Object getValue(Object object)
      {
        KeyMicrofunctionType target = (KeyMicrofunctionType)object;
        return target.getFunction();
      }
      
      public void setValue(Object object, Object value)
      {
        try
        {
          KeyMicrofunctionType target = (KeyMicrofunctionType)object;
          target.setFunction((String)value);
        }
        catch (Exception ex)
        {
          throw new IllegalStateException(ex.toString());
        }
      }
      
      public Object newInstance(Object parent)
      {
        return null;
      }
    };
    desc.setHandler(handler);
    desc.setNameSpaceURI("http://www.brinono.com/cis/schema/applications.xsd");
    desc.setRequired(true);
    desc.setMultivalued(false);
    addFieldDescriptor(desc);
    addSequenceElement(desc);
    
    fieldValidator = new FieldValidator();
    fieldValidator.setMinOccurs(1);
    typeValidator = new StringValidator();
    fieldValidator.setValidator(typeValidator);
    typeValidator.setWhiteSpace("preserve");
    desc.setValidator(fieldValidator);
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
    return KeyMicrofunctionType.class;
  }
  
  public String getNameSpacePrefix()
  {
    return nameSpacePrefix;
  }
  
  public String getNameSpaceURI()
  {
    return nameSpaceURI;
  }
  
  /**
   * The descriptor is its own type validator, so validation runs through the field validators
   * added in the constructor.
   */
  public TypeValidator getValidator()
  {
    return this;
  }
  
  public String getXMLName()
  {
    return xmlName;
  }
  
  /**
   * False: this describes a schema type, not a top-level element.
   */
  public boolean isElementDefinition()
  {
    return elementDefinition;
  }
}
