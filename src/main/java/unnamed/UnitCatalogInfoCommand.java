/*
 * Reports four header fields of the unit catalog, namely spec version, author, status and approval
 * date, each as its own 133 line. If a CBusUnitSpecException is thrown, it queues 408 with the
 * message instead. The command reads no arguments and ignores any it is given.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitSpecException;
import com.brinono.cgate.cbus.core.CBusUnitSpecification;

import java.util.StringTokenizer;

//Process one unit catalog command.
//
public final class UnitCatalogInfoCommand extends BaseCommand {

    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        try {
            // Obtain unit catalog
            UnitCatalog catalog
                = CBusUnitSpecification.getCatalog();

            // requireUnits is called afresh for each field. If the exception is thrown after the
            // first line, the lines already queued stay ahead of the 408.
            output.queueResponse(133,
                        "SpecVersion=" + catalog.requireUnits()
                            .getFileVersion());

            output.queueResponse(133,
                        "Author=" + catalog.requireUnits()
                            .getAuthor());

            output.queueResponse(133,
                        "Status=" + catalog.requireUnits()
                            .getStatus());

            output.queueResponse(133,
                        "ApprovalDate=" + catalog.requireUnits()
                            .getApprovalDate());

        } catch (CBusUnitSpecException ppe) {
            output.queueResponse(408,
                "Error retrieving catalog information: " +
                    ppe.getMessage());
        }

        return false;
    }

}
