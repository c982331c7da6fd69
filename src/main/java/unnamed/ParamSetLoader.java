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

/**
 * Loads unit specifications either by unit type and version or from a
 * named specification file.
 */

public class ParamSetLoader
{
  private GroupSlot baseSpec,
                      fallbackSpec;
  private SerialNumber catalog;
  private ConfigDefaults defaults;
  private NetworkSync2 context;

  private ParamSetLoader(NetworkSync2 networkContext,
                            GroupSlot dbSpec,
                            GroupSlot netSpec)
  {
  }

  private ParamSetLoader(NetworkSync2 networkContext,
                            GroupSlot dbSpec,
                            GroupSlot netSpec,
                            SerialNumber snumber)
  {
  }

  ParamSetLoader()
  {
  }

  /**
   * Load a unit spec translation from file based on the type and version
   * of the unit installed on the C-Bus network.
   */

  public static UnitSpecLoader2 loadSpec(String unitType, String version) throws PPException
  {
    String tag;

    // A null tag means no specification exists for this unit type and version. It is reported as a
    // PPException instead of being passed on to UnitSpecLoader2.
    tag = CBusUnitSpecification.getUnitTag(unitType, version);
    if (tag == null)
    {
      throw new PPException("No unit specification available for unit type " +
                            unitType + ", version " + version);
    }
    // load() runs before the loader is returned, so callers only ever get a loaded instance. A
    // PPException from load() propagates and no loader is returned.
    UnitSpecLoader2 usl = new UnitSpecLoader2(tag);
    usl.load();
    return usl;
  }

  /**
   * Load a unit specification from file.
   */

  public static UnitSpecLoader2 loadSpecFile(String filename) throws PPException
  {
    UnitSpecLoader2 usl = new UnitSpecLoader2(filename);
    usl.load();
    return usl;
  }

  /**
   * Opens a reader on the spec file resolved against the spec base directory.
   */

  static InputStreamReader openSpecStream(String filename) throws PPException
  {
    // A null name is rejected with a PPException before any file or URL is built from it.
    if (filename == null)
      throw new PPException("Bad specification filename");

    URL base, specURL;

    try
    {
      // File.toURI ends the URI with a slash only when the directory exists. Otherwise the last
      // path segment is replaced when a filename is resolved against it, so a spec meant for
      // unitspec/x.xml resolves to x.xml beside unitspec.
      base = (new File(UnitSlot.getConfigValue("pp.spec-base-directory",
                                               "unitspec/"))).toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      throw new PPException("Unknown/bad base directory for unit specification.");
    }

    try
    {
      // A relative filename resolves under base, but a name starting with / replaces the whole
      // base path.
      specURL = new URL(base, filename);
    }
    catch (MalformedURLException me)
    {
      throw new PPException("Can't parse unit spec filename: " + filename);
    }

    InputStreamReader isr;

    try
    {
      URLConnection uc = specURL.openConnection();
      // InputStreamReader without a charset decodes with the platform default encoding. The
      // returned reader is open, and whoever receives it must close it.
      isr = new InputStreamReader(uc.getInputStream());

    }
    catch (UnknownServiceException use)
    {
      throw new PPException("Unable to read spec file: " + use.getMessage());
    }
    catch (IOException ioe)
    {
      throw new PPException("I/O error reading spec file " + ioe.getMessage());
    }
    return isr;
  }
}
