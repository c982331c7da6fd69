package unnamed;

import com.brinono.cgate.CGateManager;

/** Action to update the free space of the project directory. */
public final class ProjectFreeSpaceAccessor extends ParameterHook
{
    /** Reference to the CGate manager. */
    private CGateManager manager;

    /**
     * Creates a new action for the specified CGate manager.
     *
     * @param manager	Reference to the CGate manager.
     */
    public ProjectFreeSpaceAccessor(CGateManager manager)
    {
        this.manager = manager;
    }

    @Override
    public final void beforeRead()
    {
        String size = "unknown";

        // The free-space lookup uses the configured project directory.
        String directory = UnitSlot.getConfigValue("project.default.dir", "tag/");
        Long bytes = FileHelper.getFreeSpace(directory);
        // Integer division rounds down, so 1536 bytes gives 1. Under 1024 bytes gives 0.
        Long kbytes = bytes / 1024;
        String space = kbytes.toString();

        // check for valid response
        if ((space != null) && !space.equals("" + 0))
        {
            size = space + " kBytes";
        }

        this.manager.projectFreeSpace.value = size;
    }
}
