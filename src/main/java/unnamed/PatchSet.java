package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitSpecification;
import com.brinono.cgate.cbus.pp.patch.PatchException;
import com.brinono.cgate.cbus.pp.patchinfo.Patch;
import com.brinono.cgate.cbus.pp.patchinfo.Patches;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The patch set: a zip file, named by the setting patchset.file, holding the patch files and
 * their catalogue patchinfo.xml (a Patches document). The catalogue gives the set's version and,
 * for each patch, the unit type and firmware versions it is for, the version it installs and the
 * name of its file in the zip. The set is read again when the file changes.
 */
public final class PatchSet
{
    /** Name of the catalogue within the patch set file. */
    private static final String CATALOGUE = "patchinfo.xml";

    private static PatchSet instance;

    /** Version of the patch set, from its catalogue. */
    public String version;

    private final File file;

    private final long modified;

    private final Patches catalogue;

    private PatchSet(File file) throws PatchException
    {
        this.file = file;
        // The time is taken before reading. A file changed during the read gets a new time, so the
        // next getInstance reads it again.
        this.modified = file.lastModified();
        ZipFile zip = open(file);
        try
        {
            ZipEntry entry = zip.getEntry(CATALOGUE);
            if (entry == null)
            {
                throw new PatchException("Patch set " + file.getPath() + " has no " + CATALOGUE);
            }
            InputStream in = zip.getInputStream(entry);
            try
            {
                // The catalogue is read as UTF-8.
                catalogue = Patches.unmarshal(new InputStreamReader(in, "UTF-8"));
            }
            finally
            {
                in.close();
            }
        }
        catch (PatchException e)
        {
            // A PatchException is rethrown as it is, so the missing-catalogue message is not
            // wrapped by the catch below.
            throw e;
        }
        catch (Exception e)
        {
            // Any other failure, whether I/O, parsing or runtime, becomes a PatchException. Only
            // the cause's message is kept.
            throw new PatchException("Unable to read " + CATALOGUE + " of patch set " + file.getPath() + ": " + e.getMessage());
        }
        finally
        {
            // The zip is closed on every path, including after a throw.
            close(zip);
        }
        // A missing version becomes the empty string, so printVersion then prints an empty line.
        version = (catalogue.getVersion() == null) ? "" : catalogue.getVersion().trim();
    }

    /**
     * The patch set named by the setting patchset.file, read on first use and again whenever the
     * file has changed since.
     *
     * @throws PatchException if the file cannot be read
     */
    public static synchronized PatchSet getInstance() throws PatchException
    {
        // A relative name is resolved against the working directory.
        File f = new File(UnitSlot.getConfigValue("patchset.file", "patchset.zip"));
        // The set is read again when the setting names another path or the file's time changed. A
        // missing file has time 0. If the read throws, the old instance stays and the next call
        // tries again.
        if (instance == null || !instance.file.equals(f) || instance.modified != f.lastModified())
        {
            instance = new PatchSet(f);
        }
        return instance;
    }

    /**
     * Prints the patch set's version on standard output, for the -pv command line option.
     *
     * @return the process exit code: 0, or 1 if the patch set cannot be read
     */
    public static int printVersion()
    {
        try
        {
            System.out.println(getInstance().version);
            return 0;
        }
        catch (PatchException e)
        {
            System.err.println("Unable to read the patch set: " + e.getMessage());
            return 1;
        }
    }

    /**
     * Finds and parses the patch for a unit.
     *
     * @param unitVersion the unit's firmware version
     * @param unitType the unit's type
     * @param unitDescription the unit's label or catalogue number; special patches need it
     * @param patchVersion the version the patch installs
     * @throws PatchException if the set has no such patch or its file cannot be read or parsed
     */
    public PatchFile findPatch(String unitVersion, String unitType, String unitDescription, int patchVersion)
            throws PatchException
    {
        Patch[] all = catalogue.getPatch();
        for (int i = 0; i < all.length; i++)
        {
            // Catalogue order decides: the first entry matching the unit and the version is
            // loaded, and later duplicates are never reached.
            if (matches(all[i], unitType, unitVersion, unitDescription)
                    && parseVersion(all[i].getPatchVersion()) == patchVersion)
            {
                return load(all[i].getPatchFileName());
            }
        }
        // The version is shown in hex, so 0x1F reads "$1f".
        throw new PatchException("No patch version $" + Integer.toHexString(patchVersion) + " for unit type "
                + unitType + " version " + unitVersion);
    }

    /**
     * The patches for a unit, or with filter off every patch of the set, in catalogue order.
     *
     * @param project the project of the unit
     * @param unitType the unit's type
     * @param unitVersion the unit's firmware version
     * @param unitDescription the unit's label or catalogue number, or null
     * @param filter false to list every patch of the set
     */
    public Patches selectPatches(String project, String unitType, String unitVersion, String unitDescription,
            boolean filter) throws PatchException
    {
        Patches selected = new Patches();
        // The selection carries this set's version. With filter off, matches is never called, so
        // the unit arguments may be null.
        selected.setVersion(version);
        Patch[] all = catalogue.getPatch();
        for (int i = 0; i < all.length; i++)
        {
            if (!filter || matches(all[i], unitType, unitVersion, unitDescription))
            {
                selected.addPatch(all[i]);
            }
        }
        return selected;
    }

    /**
     * A patch is for a unit when the type is the same, the version lies within the patch's
     * versions (either bound may be left out) and, for a special patch, the unit's label or
     * catalogue number is its special text.
     */
    private static boolean matches(Patch p, String unitType, String unitVersion, String unitDescription)
            throws PatchException
    {
        // The type comparison trims and ignores case. A null type on either side never matches.
        if (p.getUnitType() == null || unitType == null || !p.getUnitType().trim().equalsIgnoreCase(unitType.trim()))
        {
            return false;
        }
        try
        {
            // Both bounds are inclusive: a unit version equal to min or max matches.
            if (p.getMinVersion() != null && CBusUnitSpecification.compareVersions(unitVersion, p.getMinVersion()) < 0)
            {
                return false;
            }
            if (p.getMaxVersion() != null && CBusUnitSpecification.compareVersions(unitVersion, p.getMaxVersion()) > 0)
            {
                return false;
            }
        }
        catch (RuntimeException e)
        {
            // Any runtime failure while comparing versions is reported as a bad version.
            throw new PatchException("Bad firmware version in patch " + p.getPatchFileName() + " or unit: " + unitVersion);
        }
        String special = p.getPatchSpecial();
        // Blank special text counts as none, and the patch then fits any label.
        if (special != null && special.trim().length() > 0)
        {
            return unitDescription != null && special.trim().equalsIgnoreCase(unitDescription.trim());
        }
        return true;
    }

    /** Patch versions are hex, as PP PATCH takes them; -1 when unreadable. */
    private static int parseVersion(String text)
    {
        try
        {
            return ConfigTable.parseNumber((text == null) ? null : text.trim(), 16, -1);
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    private PatchFile load(String name) throws PatchException
    {
        if (name == null)
        {
            throw new PatchException("Patch without a file name in patch set " + file.getPath());
        }
        // The zip is opened again for each load and closed afterwards. It is never held between
        // calls.
        ZipFile zip = open(file);
        try
        {
            // The catalogue's file name is trimmed before the lookup.
            ZipEntry entry = zip.getEntry(name.trim());
            if (entry == null)
            {
                throw new PatchException("Patch file " + name + " is missing from patch set " + file.getPath());
            }
            PatchFile pf = new PatchFile(name.trim());
            InputStream in = zip.getInputStream(entry);
            try
            {
                pf.parse(in);
            }
            finally
            {
                in.close();
            }
            return pf;
        }
        catch (IOException e)
        {
            // Only I/O failures are wrapped here. A PatchException thrown inside passes through as
            // it is.
            throw new PatchException("Unable to read patch file " + name + ": " + e.getMessage());
        }
        finally
        {
            close(zip);
        }
    }

    private static ZipFile open(File f) throws PatchException
    {
        try
        {
            return new ZipFile(f);
        }
        catch (IOException e)
        {
            throw new PatchException("Unable to open patch set " + f.getPath() + ": " + e.getMessage());
        }
    }

    private static void close(ZipFile zip)
    {
        try
        {
            zip.close();
        }
        catch (IOException e)
        {
            // nothing more is read from it
        }
    }

    /** The set's file, version and catalogue, one patch a line. */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Missing catalogue fields print as "null".
        sb.append("Patch set ").append(file.getPath()).append(" version ").append(version).append('\n');
        Patch[] all = catalogue.getPatch();
        for (int i = 0; i < all.length; i++)
        {
            sb.append("Type=").append(all[i].getUnitType())
              .append(" MinVersion=").append(all[i].getMinVersion())
              .append(" MaxVersion=").append(all[i].getMaxVersion())
              .append(" Version=").append(all[i].getPatchVersion())
              .append(" Name=").append(all[i].getPatchFileName())
              .append(" Special=").append(all[i].getPatchSpecial())
              .append(" Description=").append(all[i].getPatchDescription())
              .append('\n');
        }
        return sb.toString();
    }
}
