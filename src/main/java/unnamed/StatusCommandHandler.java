package unnamed;

import java.util.StringTokenizer;

/** Command handler that reads the status of the group. */
final class StatusCommandHandler extends ParameterHook
{
	/** Reference to the group that this handler belongs to. */
    private Group2 group;

    /**
     * Creates a new handler for the specified group.
     * 
     * @param group		Reference to the group for which operations should
     * 					be exposed.
     */
    StatusCommandHandler(Group2 group)
    {
    	this.group = group;
    }
    
    @Override
    public final MethodResult parseCommand(
    		StringTokenizer parameters,
    		ResponseWriter writer)
    {
        // A null writer leaves the source null, so the status read is issued with no originating
        // command source.
        CommandSource source = null;

        if (writer != null)
        {
            source = writer.getOwner();
        }

        // Only the force flag is parsed from the remaining tokens; any other parameters are
        // ignored.
        return new MethodResult(group.setUnitLevel(
        		source, AddressResolver.parseForce(parameters)));

    }
}
