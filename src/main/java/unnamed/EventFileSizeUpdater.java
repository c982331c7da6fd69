package unnamed;

import com.brinono.cgate.CGateManager;

/** Action to update the event log file size. */
public final class EventFileSizeUpdater extends ParameterHook
{
    /** Reference to the CGate manager. */
    private CGateManager manager;

    /**
     * Creates a new action for the specified CGate manager.
     * 
     * @param manager	Reference to the CGate manager.
     */
    public EventFileSizeUpdater(CGateManager manager)
    {
    	this.manager = manager;
    }
    
    @Override
    public final void beforeRead()
    {
        String size = "unknown";

        // The free-space lookup uses the configured event log path; bytes is unboxed here, so a
        // null result would throw.
        String filename = UnitSlot.getConfigValue("event-filename", null);
        Long bytes = FileHelper.getFreeSpace(filename);
        Long kbytes = bytes / 1024;
        String space = kbytes.toString();
        
        // check for valid response
        if ((space != null) && !space.equals("" + 0))
        {
            size = space + " kBytes";
        }

        // Runs before each read, so the reported value is refreshed every time it is read.
        this.manager.logFreeSpace.value = size;
    }
}
