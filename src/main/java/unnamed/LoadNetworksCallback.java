/*
 * Forwards each message passed to onMessage to the wrapped output as a 469 network-creation
 * failure, and drops it when there is no output.
 */
package unnamed;

final class LoadNetworksCallback extends ResponseWriter
{
    private LoadNetworksCommand command;

    public LoadNetworksCallback(LoadNetworksCommand command, CommandOutput response)
    {
	super(response);
    }

    @Override
    public final void onMessage(String s)
    {
	if(response != null)
	{
	    response.queueResponse(469, "Can not create network: " + s);
	}
    }
}
