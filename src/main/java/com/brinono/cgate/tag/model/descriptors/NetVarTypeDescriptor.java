package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Level;
import com.brinono.cgate.tag.model.NetVarType;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor descriptor that maps NetVarType to the NetVarType XML type: the tagged C-Bus entity
 * fields followed by any number of Level elements.
 */
@SuppressWarnings("serial")
public class NetVarTypeDescriptor extends TaggedCBusEntityTypeDescriptor
{
   private boolean elementDefinition;

   /**
    * Namespace prefix
    */
   @SuppressWarnings("unused")
   private String xmlPrefix;

   /**
    * Namespace URI
    */
   private String namespaceUri;

   /**
    * XML name
    */
   private String xmlName;

   /**
    * Identity descriptor
    */
   @SuppressWarnings("unused")
   private XMLFieldDescriptor identityDescriptor;

   public NetVarTypeDescriptor()
   {
      super();
      // Keeps TaggedCBusEntityTypeDescriptor as the parent type while this descriptor holds only
      // the Level field.
      setExtendsWithoutFlatten(new TaggedCBusEntityTypeDescriptor());
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "NetVarType";
      // A named type, not a global element; NetVarDescriptor supplies the element form.
      elementDefinition = false;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- Level list
      desc = new XMLFieldDescriptorImpl(Level.class, "levelList", "Level", NodeType.Element);
      // Handler for the repeated Level elements.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              NetVarType target = (NetVarType) object;
              return target.getLevel();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  NetVarType target = (NetVarType) object;
                    // Appends one Level per element read, keeping document order and any
                    // duplicates.
                    target.addLevel( (Level) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          // Empties the Level list so a reset starts from nothing rather than adding to old
          // entries.
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  NetVarType target = (NetVarType) object;
                  target.removeAllLevel();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Supplies a new Level for Castor to fill for each element.
              return new Level();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Level");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Level list
      fieldValidator = new FieldValidator();
      // No Level elements is still valid, so the list may be empty.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
   }


   //-----------/
   //- Methods -/
   //-----------/

  /**
   * Method getAccessMode.
   * 
   * @return the access mode specified for this class.
   */
  @SuppressWarnings("rawtypes")
  @Override
  public AccessMode getAccessMode(  ) {
      // No access mode applies to this XML-only mapping.
      return null;
  }

  /**
   * Method getIdentity.
   * 
   * @return the identity field, null if this class has no
   * identity.
   */
  @Override
  public FieldDescriptor getIdentity(  ) {
      return super.getIdentity();
  }

  /**
   * Method getJavaClass.
   * 
   * @return the Java class represented by this descriptor.
   */
  @SuppressWarnings("rawtypes")
  @Override
  public Class getJavaClass(  ) {
      return com.brinono.cgate.tag.model.NetVarType.class;
  }

  /**
   * Method getNameSpacePrefix.
   * 
   * @return the namespace prefix to use when marshaling as XML.
   */
  @Override
  public String getNameSpacePrefix(  ) {
      return null;
  }

  /**
   * Method getNameSpaceURI.
   * 
   * @return the namespace URI used when marshaling and
   * unmarshaling as XML.
   */
  @Override
  public String getNameSpaceURI(  ) {
      return namespaceUri;
  }

  /**
   * Method getValidator.
   * 
   * @return a specific validator for the class described by this
   * ClassDescriptor.
   */
  @Override
  public TypeValidator getValidator(  ) {
      // This descriptor serves as its own type validator.
      return this;
  }

  /**
   * Method getXMLName.
   * 
   * @return the XML Name for the Class being described.
   */
  @Override
  public String getXMLName(  ) {
      return xmlName;
  }

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    @Override
    public boolean isElementDefinition() {
        return elementDefinition;
    }

}
