/*
 * Reads the XML application catalog and turns it into the ApplicationEntry list used by
 * ApplicationRegistry. The file name and directory come from configuration, with defaults
 * "applications.xml" and "unitspec". Castor unmarshals the file into Applications with validation
 * on, and each Application becomes one entry. Every failure, from a missing file to a bad field,
 * surfaces as CBusApplicationsException, which the registry catches to fall back to its spec file.
 */
package unnamed;

import com.brinono.cgate.cbus.applications.Application;
import com.brinono.cgate.cbus.applications.Applications;
import com.brinono.cgate.cbus.core.CBusApplicationsException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

import org.exolab.castor.xml.Unmarshaller;

public final class CatalogLoader
{
   private String packagePrefix = "com.brinono.cgate.cbus.app";
   
   /**
    * All or nothing: one bad entry rejects the whole catalog rather than being skipped.
    */
   public final Vector loadApplications() throws CBusApplicationsException
   {
      Reader catalogReader;
      Applications catalog;
      
      catalogReader = openCatalogReader();

      try
      {
         catalog = parseCatalog(catalogReader);
         
         catalogReader.close();
      }
      catch (Exception e)
      {
         throw new CBusApplicationsException("Unable to read application catalog file: " + e.getMessage());
      }
      
      if (catalog == null)
      {
         throw new CBusApplicationsException("Application catalog unreable");
      }
      
      return toApplicationEntries(catalog);
   }
   
   public static Reader openCatalogReader() throws CBusApplicationsException
   {
      String catalogFilename;
      
      // The file is resolved inside the catalog directory, which is relative to the working
      // directory unless configured as an absolute path.
      catalogFilename = UnitSlot.getConfigValue("application.catalog.filename", "applications.xml");

      try
      {
         File spec;
         FileInputStream fis;
         
         File directory;
         
         directory = new File(UnitSlot.getConfigValue("application.catalog.directory", "unitspec"));

         spec = new File(directory, catalogFilename);

         fis = new FileInputStream(spec);
         
         // No charset is given, so the platform default character set is used.
         return new InputStreamReader(fis);
      }
      catch (Exception e)
      {
         throw new CBusApplicationsException("bad application catalog filename: " + e.getMessage());
      }
   }
   
   private static Applications parseCatalog(Reader reader) throws CBusApplicationsException
   {
      Unmarshaller unmarshaller;

      try
      {
         unmarshaller = new Unmarshaller(Applications.class);
         // Text whitespace is kept as written, and the document is validated while unmarshalling,
         // so schema errors surface here.
         unmarshaller.setWhitespacePreserve(true);
         unmarshaller.setValidation(true);
         
         return (Applications) unmarshaller.unmarshal(reader);
      }
      catch (Exception e)
      {
         throw new CBusApplicationsException(e.getMessage());
      }
   }
   
   private Vector toApplicationEntries(Applications catalogue) throws CBusApplicationsException
   {
      Vector v;
      
      Enumeration e;
      
      v = new Vector();
      
      for (e = catalogue.enumerateApplication(); e.hasMoreElements();)
      {
         Application model;
         ApplicationEntry spe;
         String className;
         int period;
         
         model = (Application) e.nextElement();
         
         spe = new ApplicationEntry();

         spe.name = model.getName();
         spe.description = model.getDescription();
         
         // A missing or non-numeric range value aborts the load, and the message names the field
         // and the application.
         spe.rangeStart = parseRequiredInt(model.getAddressRangeStart(), "AddressRangeStart", spe.name);
         spe.rangeEnd = parseRequiredInt(model.getAddressRangeEnd(), "AddressRangeEnd", spe.name);
         // DefaultAddress is checked for presence and format only; its value is discarded.
         parseRequiredInt(model.getDefaultAddress(), "DefaultAddress", spe.name);
         
         spe.className = model.getCGateClass();
         
         className = model.getCGateClass();
         
         if (className == null)
         {
            throw new CBusApplicationsException("Missing class to load in application " + spe.name);
         }
        
         // A dot after the first character means a full class name. A leading dot, as in
         // ".clock.Clock", is appended straight to the prefix. No dot gets the prefix plus a dot.
         period = className.indexOf('.');
         
         if (period > 0)
         {
            spe.className = className;
         }
         else if (period == 0)
         {
            spe.className = packagePrefix + className;
         }
         else
         {
            spe.className = packagePrefix + '.' + className;
         }

         v.add(spe);
      }
      
      return v;
   }

   /**
    * Null means the field is absent, and a NumberFormatException from ConfigTable.parseNumber
    * means it is malformed; both become CBusApplicationsException naming the field and the entry.
    */
   private static int parseRequiredInt(String value, String fieldName, String applicationName)
      throws CBusApplicationsException
   {
      int result;

      if (value == null)
      {
         throw new CBusApplicationsException("Missing value for " + fieldName + " in application catalog entry " + applicationName);
      }

      try
      {
         result = ConfigTable.parseNumber(value, 10, -1);
      }
      catch (NumberFormatException e)
      {
         throw new CBusApplicationsException("Bad value for " + fieldName + " in application catalog entry " + applicationName);
      }

      return result;
   }
}
