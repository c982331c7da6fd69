/*
 * Castor descriptor for the Microfunction element, which has the same Name and Function content.
 * The superclass constructor registers those fields, and setExtendsWithoutFlatten records a
 * KeyMicrofunctionTypeDescriptor as the base type. It reports its own XML name and marks itself as
 * an element definition.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.Microfunction;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;

public class MicrofunctionDescriptor
  extends com.brinono.cgate.cbus.applications.descriptors.KeyMicrofunctionTypeDescriptor
{
  /**
   * These fields hide the superclass's private fields of the same names; the overridden getters
   * read these, and nameSpacePrefix stays null.
   */
  private String nameSpacePrefix;
  private String nameSpaceURI;
  private String xmlName;
  private boolean elementDefinition;
  private XMLFieldDescriptor identity;
  
  public MicrofunctionDescriptor()
  {
    super();
    setExtendsWithoutFlatten(new KeyMicrofunctionTypeDescriptor());
    nameSpaceURI = "http://www.brinono.com/cis/schema/applications.xsd";
    xmlName = "Microfunction";
    elementDefinition = true;
  }
  
  public AccessMode getAccessMode()
  {
    return null;
  }
  
  /**
   * The superclass returns null, so there is no identity field.
   */
  public FieldDescriptor getIdentity()
  {
    return super.getIdentity();
  }
  
  public Class getJavaClass()
  {
    return Microfunction.class;
  }
  
  public String getNameSpacePrefix()
  {
    return nameSpacePrefix;
  }
  
  public String getNameSpaceURI()
  {
    return nameSpaceURI;
  }
  
  public TypeValidator getValidator()
  {
    return this;
  }
  
  public String getXMLName()
  {
    return xmlName;
  }
  
  public boolean isElementDefinition()
  {
    return elementDefinition;
  }
}
