package com.brinono.cgate.cbus.core;

import java.lang.reflect.Constructor;

/**
 * One unit specification: a unit type over a range of firmware versions, the class that handles
 * it and the three counts passed to that class's constructor. It comes from a unit catalog
 * revision or from a line of a .spe file.
 */
public class UnitDetails
{
	/** Unit type string, as reported by the unit; may end in '*' to match a prefix. */
	public String unitType;

	/** Lowest firmware version covered, inclusive. */
	public String minVersion;

	/** Highest firmware version covered, inclusive. */
	public String maxVersion;

	/** Handler class name, bare names being in com.brinono.cgate.cbus.dev. */
	public String className;

	/** Name of the unit specification (unit tag) used for programming, or null. */
	public String unitSpecName;

	/** Catalog number of the unit, or null when not known. */
	public String catalogNumber;

	/**
	 * Free text describing the unit.
	 */
	public String description;

	/**
	 * Number of inputs. This is one of the three counts given to the handler constructor.
	 */
	public int inputCount;

	/**
	 * Number of outputs. This is one of the three counts given to the handler constructor.
	 */
	public int outputCount;

	/**
	 * Number of groups. This is one of the three counts given to the handler constructor.
	 */
	public int groupCount;

	/** Loaded handler class; null when the class could not be found. */
	public Class handlerClass;

	/** Handler constructor (CBusNetwork, int, String, String, int, int, int); null when missing. */
	public Constructor constructor;
}
