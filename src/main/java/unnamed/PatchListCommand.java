/*
 * Lists the patches that suit a unit. The unit address is resolved against the client's label, and
 * the unit's type, version and description are taken from either a CBusUnit or a tag-model Unit.
 * PatchSet.selectPatches then picks the matching patches, with filtering unless nofilter is given.
 * The result is sent either as Castor-marshalled XML between 343 and 344 or as one 327 line per
 * patch. Resolution, catalog and selection failures each queue 401 or 408 and stop; every path
 * returns false.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnit;
import com.brinono.cgate.cbus.pp.PPException;
import com.brinono.cgate.cbus.pp.patch.PatchException;
import com.brinono.cgate.cbus.pp.patchinfo.Patch;
import com.brinono.cgate.cbus.pp.patchinfo.Patches;
import com.brinono.cgate.tag.model.Unit;

import java.util.Enumeration;
import java.util.StringTokenizer;

import org.exolab.castor.xml.Marshaller;

//List the patches available for a unit.
//
public final class PatchListCommand extends BaseCommand {

    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        // Two arguments are required, the unit address and the output type; a third, nofilter, is
        // optional.
        if (argTok.countTokens() < 2) {
            reportErrorMessage(output, "not enough arguments to command");
            return false;
        }
        String uaddrText = argTok.nextToken();
        // Output type: list or xml
        String outputType = argTok.nextToken();
        boolean xml;
        // The output type is matched without regard to case, and anything other than xml or list
        // is rejected before the unit is resolved.
        if (outputType.equalsIgnoreCase("xml")) {
            xml = true;
        } else if (outputType.equalsIgnoreCase("list")) {
            xml = false;
        } else {
            reportErrorMessage(output, "bad output type, must be either list or xml");
            return false;
        }
        boolean filter = true;
        // Filtering stays on unless the third token is nofilter, in any case; any other third
        // token is ignored.
        if ( argTok.hasMoreTokens() ) {
            String param = argTok.nextToken();
            if ( param.equalsIgnoreCase("nofilter") ) {
                filter = false;
            }
        }
        // Retrieve patches that match the specified unit
        Object target;
        try {
            target = UnitMemory.resolveAddress(context.getLabel(), uaddrText);
        } catch (PPException ppe) {
            output.queueResponse(401, "Bad address");

            return false;
        }
        String unitVersion, unitType, unitDescription;
        // For a CBusUnit, the version comes from getName3 and the description from its label. For
        // a Unit, they come from the firmware version and the catalog number.
        if (target instanceof CBusUnit) {
            unitVersion = ((CBusUnit) target).getName3();
            unitType = ((CBusUnit) target).getUnitType();
            ((CBusUnit) target).getHexStatus();
            unitDescription = ((CBusUnit) target).getLabel();
        } else if (target instanceof Unit) {
            unitVersion = ((Unit) target).getFirmwareVersion();
            unitType = ((Unit) target).getUnitType();
            unitDescription = ((Unit) target).getCatalogNumber();
            ((Unit) target).getPatchVersion();
        } else {
            output.queueResponse(408, "Unable to resolve unit");
            return false;
        }
        // A null unitDescription is allowed through to selectPatches. Only the type and the version are
        // required.
        if (unitType == null || unitVersion == null) {
            output.queueResponse(408, "Bad type or version");
            return false;
        }
        // Obtain patch catalog set
        PatchSet pset;
        try {
            // The patch archive is consulted only after the unit has been resolved and checked, so
            // a bad address or missing type never reaches PatchSet.
            pset = PatchSet.getInstance();
        } catch (PatchException pe) {
            output.queueResponse(408,
                "Can't access patch archive: " + pe.getMessage());
            return false;
        }
        try {
            // Get patches
            Patches patches = pset.selectPatches(
                   context.getLabel(), unitType, unitVersion,
                   unitDescription, filter);
            if ( xml )
            {
                output.queueResponse(343, "Begin XML Snippet");
                try {
                    Marshaller m
                        = new Marshaller (output.getWriter());
                    m.setEncoding("utf-8");
                    m.setSuppressNamespaces(true);
                    m.setValidation(false);
                    m.marshal(patches);
                    // 344 is queued only after a successful marshal. On failure a 408 line follows
                    // 343 instead, and flushResponse runs in both cases.
                    output.queueResponse(344, "End XML Snippet");
                } catch (Exception e) {
                     output.queueResponse(408,
                                   "XML Patches output failed: " +
                                   e.getMessage());
                }
                output.flushResponse();
            }
            else
            {
                // Dump the list of patches in human-readable form
                Enumeration pEnum = patches.enumeratePatch();
                Patch patch;
                // Emits one 327 line per patch. An empty patch set answers 200 OK.
                if (!pEnum.hasMoreElements()) {
                    reportSuccess(output);
                }
                while (pEnum.hasMoreElements()) {
                    patch = (Patch) pEnum.nextElement();
                    output.queueResponse(327,
                                "Version="
                                    + patch.getPatchVersion()
                                    + " Name="
                                    + patch.getPatchFileName()
                                    + " Special="
                                    + patch.getPatchSpecial()
                                    + " Description="
                                    + patch.getPatchDescription());
                }
            }
        } catch (PatchException pe) {
            // A PatchException from selecting or listing the patches is answered with 408 and ends
            // the command.
            output.queueResponse(408,
                        pe.getMessage());

            return false;
        }

        return false;
    }

}
