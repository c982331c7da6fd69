/*
 * Models a general input unit whose channels hold raw values read from the bus. The constructor
 * builds one GIUChannel for each count held in flags, and that same count bounds every channel
 * loop and the range that addTerminal accepts. accept sends a read for four values and stores them
 * as each channel's lastPolled. readStatus calls accept during status reads, and the ReadRawValues
 * method calls it on demand. The Channels property is filled by its hook from getOwner just before
 * it is read.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.cbus.core.CBusNetwork;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.DoesNotExistException;
import com.brinono.cgate.sys.SysEvent;

import unnamed.Address;
import unnamed.AddressMatches;
import unnamed.AddressResolver;
import unnamed.ChannelUnit;
import unnamed.ExposedMethod;
import unnamed.ReadCommand;
import unnamed.StringParameter;
import unnamed.ParameterHook;
import com.brinono.cgate.sys.expose.MethodException;
import java.util.StringTokenizer;
import unnamed.ManagedObject;
import unnamed.MethodResult;
import unnamed.ResponseWriter;

public class CBusGeneralInputUnit extends CBusOEMHazzaUnit implements ChannelUnit
{
	/**
	 * Size of the channels array; channel numbers run from 1 to this value.
	 */
	public static int MAX_CHANNELS = 16;
	
	public GIUChannel[] channels = 
			new GIUChannel[MAX_CHANNELS];
	
	/**
	 * Returns the channel count that the constructor stored in flags.
	 */
	public final int getLevelCount()
	{
		return this.flags;
	}
	
	/**
	 * Maps a 1-based channel number to its array slot: 1 gives channels[0] and 16 gives
	 * channels[15]. Zero, negatives and 17 or more give null, as does an in-range slot with no
	 * channel built.
	 */
	public final GIUChannel setParameterAddress(int channelNumber)
	{
		if ((channelNumber <= 0) || (channelNumber >= MAX_CHANNELS + 1)) {
			return null;
		}
		return this.channels[(channelNumber - 1)];
	}
	
	private ExposedMethod readRawValuesMethod;
	
	public CBusGeneralInputUnit(CBusNetwork network, int address, String model, String description, int flags, int applications, int guide)
	{
		super(network, address, model, description, flags, applications, guide);
		
		// channelsAttribute is a field initializer, so it already exists when the constructor body
		// runs after super.
		this.properties.add(this.channelsAttribute);
				
		this.readRawValuesMethod = new ExposedMethod("ReadRawValues", "Read raw values into channels", 3, new ReadRawValuesMethodExposer(this));
		this.methods.register(this.readRawValuesMethod);

		// flags then bounds the loop: a value of 4 builds channels 0 to 3 and leaves the rest
		// null. The array holds only MAX_CHANNELS slots.
		this.flags = flags;
		for (int i = 0; i < this.flags; i++) {
			this.channels[i] = new GIUChannel(this, i);
		}
	}
	
	/**
	 * Builds the unit with no channels; getLabel2 fills them from flags.
	 */
	private CBusGeneralInputUnit(int address, CBusNetwork network)
	{
		super(address, network);
		
		this.properties.add(this.channelsAttribute);
		
		this.readRawValuesMethod = new ExposedMethod("ReadRawValues", "Read raw values into channels", 3, new ReadRawValuesMethodExposer(this));
		this.methods.register(this.readRawValuesMethod);
	}
	
	private void getLabel2()
	{
		for (int i = 0; i < this.flags; i++) {
			this.channels[i] = new GIUChannel(this, i);
		}
	}
	
	@Override
	protected final boolean isValid(Address target)
	{
		return true;
	}
	
	@Override
	public final boolean checkAll(Address address, int busType)
	{
		// &= does not short-circuit, so all three checks run even after one fails.
		boolean ok = true;
		
		ok &= checkNetworkAddress(address);
		
		ok &= checkAddressRange(address, busType);
		
		ok &= checkExtended(address, busType);
		if (!ok) {
			// channel values are unknown after a failed check
			for (int i = 0; i < this.flags; i++) {
				this.channels[i].lastPolled = -1;
			}
		}
		return ok;
	}
	
	@Override
	protected final boolean readStatus(Address address)
	{
		// The result of the base read is ignored, and true is returned even when accept throws,
		// because that failure is only logged.
		super.readStatus(address);
		try
		{
			accept(address);
		}
		catch (CBusCommandException ce)
		{
			SysEvent.logException(ce);
		}
		return true;
	}
	
	@Override
	public final void onReplaced()
	{
	}
	
	/**
	 * The hook rewrites value before each read, so the empty default is seen only before the first
	 * read.
	 */
	StringParameter channelsAttribute = new StringParameter("Channels", "List of channels made available by this unit", 2, 8, new ChannelsHook(this), "");
	
	/**
	 * Joins the 1-based numbers of built channels with commas, so channels 0, 1 and 3 give
	 * "1,2,4". The trailing comma is cut only when the string is longer than one character, so a
	 * unit with no channels gives "".
	 */
	public final String getOwner()
	{
		String owner = "";
		for (int i = 0; i < this.flags; i++) {
			if (this.channels[i] != null) {
				owner = owner + Integer.toString(i + 1) + ",";
			}
		}
		if (owner.length() > 1) {
			owner = owner.substring(0, owner.length() - 1);
		}
		return owner;
	}
	
	@Override
	public final void addTerminal(String lowTerminal, AddressMatches procedure)
			throws AddressSyntaxException, DoesNotExistException
	{
		// "*" selects every built channel; anything else must parse as one number between 1 and
		// flags.
		if (lowTerminal.equals("*"))
		{
			for (int i = 0; i < this.flags; i++) {
				if (this.channels[i] != null) {
					procedure.add(this.channels[i]);
				}
			}
			return;
		}
		int i;
		try
		{
			i = AddressResolver.parseRange(lowTerminal, 1, this.flags);
		}
		catch (NumberFormatException ex)
		{
			// Parse failures surface as address syntax errors rather than as
			// NumberFormatException.
			throw new AddressSyntaxException("Invalid channel address");
		}
		// "3" selects channels[2]. A number in range whose channel was never built raises
		// DoesNotExistException.
		if (this.channels[(i - 1)] != null) {
			procedure.add(this.channels[(i - 1)]);
			return;
		}
		throw new DoesNotExistException("No such channel");
	}
	
	public final void accept(Address address)
			throws CBusCommandException
	{
		ReadCommand cmd = new ReadCommand();
		cmd.target = address;
		
		cmd.setNetwork(getNetwork());
		// Asks this unit for four values starting at 254; the same start and count pull them back
		// out of the reply.
		cmd.setupReply(this.address, 254, 4);
		int[] chValues;
		// A reply that does not give exactly four values is rejected, so only the first four
		// channels ever receive polled values.
		if ((chValues = cmd.readRange(254, 4)).length == 4)
		{
			for (int i = 0; i < chValues.length; i++) {
				if (this.channels[i] != null) {
					this.channels[i].lastPolled = chValues[i];
				}
			}
		}
		else
		{
			throw new CBusCommandException("Bad values returned");
		}
	}
	

	static class ChannelsHook
			extends ParameterHook
	{
		private CBusGeneralInputUnit unit;
	
		ChannelsHook(CBusGeneralInputUnit unit)
		{
			this.unit = unit;
		}
	
		@Override
		public final void beforeRead()
		{
			// Recomputed on every read, so the property follows which channels currently exist.
			this.unit.channelsAttribute.value = this.unit.getOwner();
		}
	}

	static class ReadRawValuesMethodExposer
			extends ParameterHook
	{
		private CBusGeneralInputUnit unit;
	
		ReadRawValuesMethodExposer(CBusGeneralInputUnit unit)
		{
			this.unit = unit;
		}
	
		@Override
		public final MethodResult parseCommand(StringTokenizer tok, ResponseWriter rw)
				throws MethodException
		{
			try
			{
				// Tokens are ignored and the address comes from getMethodsFor on the response
				// writer; a bus error is rethrown as a MethodException that carries its message.
				this.unit.accept(ManagedObject.getMethodsFor(rw));
			}
			catch (CBusCommandException cce)
			{
				throw new MethodException("Error retrieving channel raw values: " + cce.getMessage());
			}
			return new MethodResult(true);
		}
	}
}
