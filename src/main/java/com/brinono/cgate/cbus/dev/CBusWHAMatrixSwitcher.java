package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import unnamed.ApplicationHolder;

/**
 * <p>Class for WHA Matrix Switchers</p>
 * 
 * <p>No further functionality at the moment</p>
 *
 */
public class CBusWHAMatrixSwitcher extends CBusOEMHazzaUnit implements ApplicationHolder
{
	/**
	 * Adds no parameters or commands of its own; everything comes from CBusOEMHazzaUnit.
	 */
	public CBusWHAMatrixSwitcher (CBusNetwork owner, int unitAddress, String identity, String manufacturer, int appId, int retries, int timeout)
	{
		super (owner, unitAddress, identity, manufacturer, appId, retries, timeout);
	}
}
