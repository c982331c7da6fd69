package unnamed;

/**
 * Selects the memory page of a unit before a paged read or write (PageCommand, UnitMemory, the
 * wireless gateway cache clear). The request writes the page number into the unit's page
 * register and waits for the unit's acknowledgement, like any other UnitCommand.
 */
public class NetworkRequest extends UnitCommand
{
    /**
     * The parameter address of the page register. The callers show only that a page is selected,
     * not where: the last address of the parameter page is used.
     */
    public static final int PAGE_REGISTER = 0xFF;

    public final void selectPage(int unit, int page)
    {
        // Only the low eight bits are sent, so page 0x1A3 selects 0xA3.
        sendUnitCommand(unit, PAGE_REGISTER, 0, page & 0xFF);
    }
}
