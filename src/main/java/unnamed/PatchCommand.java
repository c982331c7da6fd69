/*
 * Applies a firmware patch to a unit. It needs a destination address and a hex patch version, and
 * takes an optional "simulate" flag. The address is resolved to a unit's type and version, which
 * must both be present. A PatchWriter then resolves the unit again, looks up the patch file and
 * writes it in a fixed sequence. Argument errors go out through reportErrorMessage, and resolution
 * or patch failures as 401 or 408.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.patch.PatchException;
import com.brinono.cgate.tag.model.Unit;

import java.util.StringTokenizer;

public final class PatchCommand extends BaseCommand
{
    @Override
    protected final boolean execute
        ( ClientSession context,
          StringTokenizer tok,
          CommandOutput out )
    {
        // Both the address and the version are required, so fewer than two tokens is rejected at
        // once.
        if (tok.countTokens() < 2)
        {
            // dst_addr is required.
            reportErrorMessage(out, "not enough arguments to command");
            return false;
        }

        String dstaddr = tok.nextToken();
        String v_str = tok.nextToken();
        int version;
        try
        {
            // The version is read as hexadecimal, so "1A" gives 26.
            version = ConfigTable.parseNumber(v_str, 16, -1);
        }
        catch (NumberFormatException err)
        {
            version = -1;
        }
        // A parse failure and a parsed value of -1 both end up here as a bad version.
        if (version == -1)
        {
            reportErrorMessage(out, "bad patch version");
            return false;
        }

        boolean do_simulate;
        if (tok.hasMoreTokens())
        {
            // Any third token other than "simulate" (in any case) leaves simulation off.
            do_simulate = tok.nextToken().equalsIgnoreCase("simulate");
        }
        else
        {
            do_simulate = false;
        }

        // Grab the unit type and version.
        String unittype;
        String unitversion;
        Object likely_object;
        try
        {
            likely_object = UnitMemory.resolveAddress(context.getLabel(), dstaddr);
        }
        catch (PPException err)
        {
            out.queueResponse(401, "Bad address");
            return false;
        }
        // A CBusUnit gives its version through getName3, and a tag-database Unit through its
        // firmware version; anything else cannot be patched.
        if (likely_object instanceof CBusUnit)
        {
            CBusUnit cbu = (CBusUnit) likely_object;
            unitversion = cbu.getName3();
            unittype = cbu.getUnitType();
        }
        else if (likely_object instanceof Unit)
        {
            Unit lu = (Unit) likely_object;
            unitversion = lu.getFirmwareVersion();
            unittype = lu.getUnitType();
        }
        else
        {
            out.queueResponse(408, "Unable to resolve unit");
            return false;
        }

        // Make sure that we got the data we need.
        if ((unittype == null) || (unitversion == null))
        {
            out.queueResponse(408, "Bad type or version");
            return false;
        }

        try
        {
            ResponseWriter writer = new ResponseWriter(out);
            PatchWriter patch = new PatchWriter(do_simulate);
            if (dstaddr == null)
            {
                throw new PatchException("bad address");
            }
            // The version must fit in one byte, so "1FF" (511) is rejected here.
            if ((version < 0) || (version > 255))
            {
                throw new PatchException("bad patch version");
            }
            patch.resolveUnit(context.getLabel(), dstaddr, false);
            if (patch.loader == null)
            {
                // When resolveUnit leaves no loader, the shared PatchSet instance is used.
                patch.loader = PatchSet.getInstance();
            }
            PatchFile plf = patch.loader.findPatch
                ( patch.unitVersion,
                  patch.unitType,
                  patch.unitDescription,
                  version );
            // The unit is disabled and holds version 255 while both block passes (false, then
            // true) are written. Only afterwards does it get the requested version and get enabled
            // again, so a failure partway leaves the unit disabled and at 255.
            patch.setPatchEnabled(false, writer);
            patch.setPatchVersion(255, writer, patch.simulate);
            patch.writeBlocks(plf, writer, false);
            patch.writeBlocks(plf, writer, true);
            patch.setPatchVersion(version, writer, patch.simulate);
            patch.setPatchEnabled(true, writer);

            reportSuccess(out);
        }
        catch (PatchException err)
        {
            out.queueResponse(408, err.getMessage());
        }
        return false;
    }
}
