/*
 * Collects per-unit latches from MMI replies in a map keyed by unit index, then reports on them as
 * strings. addResponse and addResultSet fill the map. The get methods scan the indices in
 * ascending order and report the entry count, the active indices and the indices whose latch is at
 * maximum.
 */
package com.brinono.cgate.cbus.core;

import java.util.HashMap;

import unnamed.Latch;
import unnamed.MmiResponse;
import unnamed.MmiResultSet;
import unnamed.Network2;

/**
 * Maps an address index to the latch built for it from an MMI reply.
 */
public class MMIResultMap extends HashMap
{
	private static final long serialVersionUID = 4480801910746728578L;

	/**
	 * Each index the response marks as set gets a fresh Latch holding that index's value,
	 * replacing any earlier entry. Indices that are not marked keep whatever they had.
	 */
	public final void addResponse(final MmiResponse response)
	{
		for (int i = 0; i < CBusNetwork.UNIT_COUNT; i++)
		{
			if ( response.isSet( i ) )
			{
				final Latch latch = new Latch();
				latch.setLevel(response.values[i]);
				put(i, latch);
			}
		}
	}
	
	public final void addResultSet(final MmiResultSet resultSet)
	{
		for (int i = 0; i < CBusNetwork.UNIT_COUNT; i++)
		{
			if ( resultSet.isOn( i ) )
			{
				final Latch latch = new Latch();
				latch.setLevel(resultSet.values[ i ] );
				put(i, latch);
			}
		}
	}
	
	public final String getCount()
	{
		return String.valueOf( size() );
	}
	
	/**
	 * Builds an ascending list, separated by a comma and a space, of indices whose latch is
	 * active. For example, active latches at 2 and 5 give "2, 5"; no active latch gives an empty
	 * string.
	 */
	public final String getSetList()
	{
		String latchString = "";
		for ( int i = 0 ; i < Network2.UNIT_COUNT ; ++i )
		{
			final Latch latch = ( Latch )get( i );
			if ( latch != null )
			{
				if ( latch.isActive() ) 	
				{
					if ( latchString == "" )
					{
						latchString = Integer.toString( i );
					}
					else
						latchString = latchString + ", " + Integer.toString( i );
				}
			}
		}
		return latchString;
	}
	
	/**
	 * Counts the latches whose isMax holds; indices with no entry are skipped.
	 */
	public final String getChangedCount()
	{
		int count = 0;
		for ( int i = 0 ; i < Network2.UNIT_COUNT ; ++i )
		{
			final Latch latch = (Latch)get( i );
			if ( latch != null )
			{
				if ( latch.isMax() )
			{
						++count;
				}
			}
		}
		return String.valueOf(count);		
	}

	public final String getChangedList()
	{
		String latchString = "";
		for ( int i = 0 ; i < Network2.UNIT_COUNT ; ++i )
		{
			final Latch latch = (Latch)get( i );

			if ( latch != null )
			{
				if ( latch.isMax() )
			{
					if ( latchString == "" )
					{
						latchString = Integer.toString( i );
					}
					else
						latchString = latchString + ", " + Integer.toString( i );				
				}
			}
		}		
		return latchString;
	}
}
