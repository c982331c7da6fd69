package com.brinono.cgate.tag;

/**
 * No path through the bridges leads to the network asked for.
 */
public class PathDiscoverException extends TagException
{
	/**
	 * It is a TagException, so handlers of tag database errors catch this too.
	 */
	public PathDiscoverException(String message)
	{
		super(message);
	}
}
