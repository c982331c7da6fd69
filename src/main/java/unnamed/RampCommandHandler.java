package unnamed;

import com.brinono.cgate.sys.expose.MethodParameterException;

import java.util.StringTokenizer;

/** Command handler for the <i>ramp</i> method. */
final class RampCommandHandler extends ParameterHook
{
	/** Reference to the group that this handler belongs to. */
    private Group2 group;
    
    /**
     * Creates a new handler for the specified group.
     * 
     * @param group		Reference to the group for which operations should
     * 					be exposed.
     */
    RampCommandHandler(Group2 group)
    {
    	this.group = group;
    }
    
    @Override
    public final MethodResult parseCommand(
    		StringTokenizer parameters,
    		ResponseWriter writer)
    	throws MethodParameterException
    {
        // A null writer leaves the source null, so the ramp is issued with no originating command
        // source.
        CommandSource source = null;

        if (writer != null)
        {
            source = writer.getOwner();
        }
        
        // Parameters must come in the order level, time, force, since each parse consumes tokens
        // from the same tokenizer.
        try
        {
        	// read parameters
	        int level = AddressResolver.parseLevel(parameters);
	        int time = AddressResolver.parseTime(parameters, true);
	        boolean force = AddressResolver.parseForce(parameters);

	        // try to execute ramp
            return new MethodResult(this.group.ramp(level, time, force, source));
        }
        catch (NumberFormatException exception)
        {
            // A malformed number in any of the three parameters is reported as one generic
            // parameter error.
            throw new MethodParameterException("Bad parameter to Ramp");
        }

    }
}
