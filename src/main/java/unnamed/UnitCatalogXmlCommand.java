/*
 * Writes the whole unit catalog as XML with catalog.save onto the output writer. The XML is framed
 * by 343 and 344 and flushed before the end line is queued.
 */
package unnamed;

import com.brinono.cgate.cbus.core.CBusUnitSpecification;

import java.util.StringTokenizer;

//Return the unit catalog in XML format.
//
public final class UnitCatalogXmlCommand extends BaseCommand {

    @Override
    protected final boolean execute(
        ClientSession context,
        StringTokenizer argTok,
        CommandOutput output) {

        try {
            // Obtain unit catalog
            UnitCatalog catalog
               = CBusUnitSpecification.getCatalog();
            // A null catalog is answered with 408 before the begin line, so no empty snippet is
            // framed.
            if (catalog == null) {
                output.queueResponse(408,
                            "No unit catalog available");

                return false;
            }
            // XML response
            output.queueResponse(343, "Begin XML Snippet");
            catalog.save(output.getWriter());
            output.flushResponse();

            output.queueResponse(344, "End XML Snippet");
        } catch (Exception e)  {
            // Any failure while fetching or saving is caught here. If it happens after 343, no 344
            // line follows.
            output.queueResponse(408,
                "get unit catalog failed " + e.getMessage());
        }

        return false;
    }

}
