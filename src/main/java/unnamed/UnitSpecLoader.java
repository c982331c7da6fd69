package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.cbus.pp.PPException;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;

final class UnitSpecLoader
{
    /**
     * No catalog entry for the type and version raises PPException naming both; otherwise the
     * entry is loaded before return.
     */
    static UnitSpecLoader2 loadUnitSpec(String unitType, String unitVersion)
        throws PPException
    {
        String instance;
        if ((instance = CBusUnitSpecification.getUnitTag(unitType, unitVersion)) == null)
        {
            throw new PPException
                ("No unit specification available for unit type "
                 + unitType + ", version " + unitVersion);
        }

        UnitSpecLoader2 loader = new UnitSpecLoader2(instance);
        loader.load();

        return( loader );
    }

    
    /**
    *  Loads a unit specification from the given file.
    * @param filename
    * @return
    * @throws PPException
    */
    static UnitSpecLoader2 loadSpecFile(String filename) throws PPException
    {
        // Loads the given name directly, without a catalog lookup.
        UnitSpecLoader2 loader = new UnitSpecLoader2(filename);
        loader.load();
        return loader;
    }
    
    /**
     *  Opens a stream on a unit specification file.
     *
     * @param filename
     * @return
     * @throws PPException
     */
    private static InputStreamReader openSpecStream(String filename)
        throws PPException
    {
        // If we got a bad filename then bail out.
        if (filename == null)
        {
            throw new PPException("Bad specification filename");
        }

        // Compute the base directory of the unit spec files.
        // By default this is a local directory ("unitspec/").
        URL base_dir;
        // A relative configured directory resolves against the process working directory.
        try
        {
            base_dir =
                new File(UnitSlot.getConfigValue
                    ("pp.spec-base-directory", "unitspec/")).toURI().toURL();
        }
        catch (MalformedURLException err)
        {
            throw new PPException
                ("Unknown/bad base directory for unit specification.");
        }

        // parse the filename.
        URL download_url;
        try
        {
            // A relative filename resolves against the base, and an absolute URL replaces it;
            // File.toURI ends the base with "/" only when the directory exists, otherwise the last
            // segment is replaced.
            download_url = new URL(base_dir, filename);
        }
        catch (MalformedURLException err)
        {
            throw new PPException
                ("Can't parse unit spec filename: " + filename);
        }

        try
        {
            // The caller owns the returned reader and must close it.
            URLConnection conn = download_url.openConnection();
            return new InputStreamReader(conn.getInputStream());
        }
        catch (UnknownServiceException err)
        {
            throw new PPException("Unable to read spec file: "+ err.getMessage());
        }
        catch (IOException err)
        {
            throw new PPException("I/O error reading spec file "+ err.getMessage());
        }
    }
}
