/*
 * Describes to Castor how a Project object is written to and read from the XML element Project in
 * the cbus namespace. The constructor names TaggedCBusEntityTypeDescriptor as the parent
 * descriptor for the inherited fields, then registers five repeating child lists in a fixed
 * sequence: Network, LocationTree, Route, Scene, Config. Each list gets a handler that turns
 * Castor's get, set, reset and newInstance calls into Project's list methods. The getters below
 * only hand back values fixed in the constructor, so an instance never changes after it is built.
 */
package com.brinono.cgate.tag.model.descriptors;

import com.brinono.cgate.tag.model.Config;
import com.brinono.cgate.tag.model.LocationTree;
import com.brinono.cgate.tag.model.Network;
import com.brinono.cgate.tag.model.Project;
import com.brinono.cgate.tag.model.Route;
import com.brinono.cgate.tag.model.Scene;

import org.exolab.castor.mapping.AccessMode;
import org.exolab.castor.mapping.FieldDescriptor;
import org.exolab.castor.xml.FieldValidator;
import org.exolab.castor.xml.NodeType;
import org.exolab.castor.xml.TypeValidator;
import org.exolab.castor.xml.XMLFieldDescriptor;
import org.exolab.castor.xml.XMLFieldHandler;
import org.exolab.castor.xml.util.XMLFieldDescriptorImpl;

/**
 * Castor class descriptor that maps Project to the element Project: Network*, LocationTree*,
 * Route*, Scene*, Config* after the fields of TaggedCBusEntityType, in that order.
 */
@SuppressWarnings("serial")
public class ProjectDescriptor extends TaggedCBusEntityTypeDescriptor
{
   /**
    * Set to true in the constructor and returned by isElementDefinition, so Project is described
    * as an element definition rather than a named type.
    */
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

   /**
    * Order of steps matters: the parent setup runs first, and the five lists are then appended
    * with addSequenceElement, so the order of those calls is the child order the sequence expects.
    */
   public ProjectDescriptor()
   {
      super();
      // A fresh TaggedCBusEntityTypeDescriptor is set as the parent descriptor for the inherited
      // fields, on top of the super() call that this class already makes.
      setExtendsWithoutFlatten(new TaggedCBusEntityTypeDescriptor());
      // These private fields belong to this class, so the overridden getters below return these
      // values and not the parent's.
      namespaceUri = "http://www.brinono.com/cis/schema/2001/cbus.xsd";
      xmlName = "Project";
      elementDefinition = true;
      
      // -- set grouping compositor
      setCompositorAsSequence();
      // The three locals are reused for all five lists; each reassignment is safe only because the
      // previous descriptor has already been passed to addFieldDescriptor and addSequenceElement.
      XMLFieldDescriptorImpl  desc           = null;
      XMLFieldHandler         handler        = null;
      FieldValidator          fieldValidator = null;

      // -- initialize element descriptors
      
      // -- Network list
      desc = new XMLFieldDescriptorImpl(Network.class, "networkList", "Network", NodeType.Element);
      // getValue returns the whole Network collection, while setValue adds one item per call, so
      // unmarshalling three Network elements calls setValue three times and leaves three entries.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Project target = (Project) object;
              return target.getNetwork();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  // A value that is not a Network fails this cast, and the failure is rethrown as
                  // an IllegalStateException that carries only the original exception's text, not
                  // its cause.
                  target.addNetwork( (Network) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          // No @Override here; when called, it empties the list through removeAllNetwork so
          // repopulating starts from nothing.
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.removeAllNetwork();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Creates an empty Network for each Network element, which setValue then adds to the
              // project.
              return new Network();
          }
      };
      // The schema type "list" together with the component class name marks this field as a list
      // of Network objects.
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Network");
      desc.setHandler(handler);
      // Multivalued means the Network element may repeat, with every occurrence routed through the
      // same handler.
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Network list
      fieldValidator = new FieldValidator();
      // With a minimum of zero, a Project that has no Network elements still validates; no maximum
      // is set, so any count is accepted.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      // Network comes first in the sequence because it is the first list added.
      addSequenceElement(desc);
      
      // -- LocationTree list
      desc = new XMLFieldDescriptorImpl(LocationTree.class, "locationTreeList", "LocationTree", NodeType.Element);
      // Same pattern as Network: the getter returns the whole LocationTree collection, setValue
      // appends one item, and resetValue clears it.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Project target = (Project) object;
              return target.getLocationTree();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.addLocationTree( (LocationTree) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.removeAllLocationTree();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              // Each LocationTree element gets its own new, empty LocationTree instance.
              return new LocationTree();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.LocationTree");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: LocationTree list
      fieldValidator = new FieldValidator();
      // Zero LocationTree elements are allowed, with no upper limit.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Route list
      desc = new XMLFieldDescriptorImpl(Route.class, "routeList", "Route", NodeType.Element);
      // Route handler follows the Network pattern, with addRoute for each element and
      // removeAllRoute for a reset.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Project target = (Project) object;
              return target.getRoute();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.addRoute( (Route) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.removeAllRoute();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Route();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Route");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Route list
      fieldValidator = new FieldValidator();
      // Zero Route elements are allowed.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Scene list
      desc = new XMLFieldDescriptorImpl(Scene.class, "sceneList", "Scene", NodeType.Element);
      // Scene handler follows the same pattern, with addScene and removeAllScene.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Project target = (Project) object;
              return target.getScene();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.addScene( (Scene) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.removeAllScene();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Scene();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Scene");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Scene list
      fieldValidator = new FieldValidator();
      // Zero Scene elements are allowed.
      fieldValidator.setMinOccurs(0);
      desc.setValidator(fieldValidator);
      addSequenceElement(desc);
      
      // -- Config list
      desc = new XMLFieldDescriptorImpl(Config.class, "configList", "Config", NodeType.Element);
      // Config handler follows the same pattern, with addConfig and removeAllConfig; Config is
      // added last, so it comes last in the sequence.
      handler = new XMLFieldHandler() {
          @Override
          public Object getValue(Object object) 
              throws IllegalStateException {
              Project target = (Project) object;
              return target.getConfig();
          }
          @Override
          public void setValue(Object object, Object value) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.addConfig( (Config) value);
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          public void resetValue(Object object) 
              throws IllegalStateException {
              try {
                  Project target = (Project) object;
                  target.removeAllConfig();
              } catch (Exception ex) {
                  throw new IllegalStateException(ex.toString());
              }
          }
          @Override
          public Object newInstance(Object parent) {
              return new Config();
          }
      };
      desc.setSchemaType("list");
      desc.setComponentType("com.brinono.cgate.tag.model.Config");
      desc.setHandler(handler);
      desc.setMultivalued(true);
      addFieldDescriptor(desc);
      
      //-- validation code for: Config list
      fieldValidator = new FieldValidator();
      // Zero Config elements are allowed.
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
   public AccessMode getAccessMode() {
       // Returns null, so no access mode is specified for Project.
       return null;
   }

   /**
    * Method getIdentity.
    * 
    * @return the identity field, null if this class has no
    * identity.
    */
   @Override
   public FieldDescriptor getIdentity() {
       // Delegates to the superclass; the identityDescriptor field in this class is never assigned
       // or read.
       return super.getIdentity();
   }

   /**
    * Method getJavaClass.
    * 
    * @return the Java class represented by this descriptor.
    */
   @SuppressWarnings("rawtypes")
   @Override
   public Class getJavaClass() {
       // Fixed to Project, the class whose getters and setters the handlers above cast to.
       return com.brinono.cgate.tag.model.Project.class;
   }

   /**
    * Method getNameSpacePrefix.
    * 
    * @return the namespace prefix to use when marshaling as XML.
    */
   @Override
   public String getNameSpacePrefix() {
       // Null means no namespace prefix is set for marshalling, even though a namespace URI is
       // set.
       return null;
   }

   /**
    * Method getNameSpaceURI.
    * 
    * @return the namespace URI used when marshaling and
    * unmarshaling as XML.
    */
   @Override
   public String getNameSpaceURI() {
       return namespaceUri;
   }

   /**
    * Method getValidator.
    * 
    * @return a specific validator for the class described by this
    * ClassDescriptor.
    */
   @Override
   public TypeValidator getValidator() {
       // The descriptor acts as its own TypeValidator, so validating a Project uses the
       // FieldValidators attached to each list above.
       return this;
   }

   /**
    * Method getXMLName.
    * 
    * @return the XML Name for the Class being described.
    */
   @Override
   public String getXMLName() {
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
        // Returns the value fixed in the constructor, which is always true for this class.
        return elementDefinition;
    }

}
