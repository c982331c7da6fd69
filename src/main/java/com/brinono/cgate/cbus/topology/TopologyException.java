package com.brinono.cgate.cbus.topology;

/**
 * The topology of a site could not be explored.
 */
public class TopologyException extends Exception
{
	public TopologyException(String message)
	{
		// Message only, with no cause chained. Details must go in the text.
		super(message);
	}
}
