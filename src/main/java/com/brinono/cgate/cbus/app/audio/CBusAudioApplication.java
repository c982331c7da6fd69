/*
 * Translates between the audio application's SAL traffic and named events and commands. On the
 * receiving side, handleResponse splits a response into one command at a time. It picks an event
 * name from the command code and the first data bytes, fills a SalParameters context through the
 * private put helpers, and writes both an info log line and a SalLog entry. On the sending side,
 * each public method builds a command object, binds it to the caller's methods and the network,
 * and initialises it with this application's address, a command code and hex data. It then sends
 * the command and turns a CBusCommandException into a MethodException. The rate that senders place
 * in bits 3 to 6 of the command code is the same field the receiver decodes.
 */
package com.brinono.cgate.cbus.app.audio;

import com.brinono.cgate.cbus.app.SALParameterRangeException;
import com.brinono.cgate.cbus.app.lighting.CBusLightingApplication;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.sys.SysEvent;
import com.brinono.cgate.sys.expose.MethodException;

import unnamed.CommandSource;
import unnamed.CommandSequence;
import unnamed.SalParameters;
import unnamed.Network2;
import unnamed.SalLog;
import unnamed.SalCommand;

/**
 * C-Bus audio application.
 */
public class CBusAudioApplication extends CBusLightingApplication
	{
	/*
	 * Constructors
	 */
	public CBusAudioApplication(Network2 network, int address, String name, String label)
		{
		super(network, address, name, label);
		}

	/*
	 * Protected methods
	 */
	@Override
	public final int getState()
	  { return super.getState(); }

	/**
	 * Returns false and stops when a command cannot be parsed, is unknown or has malformed
	 * numbers. Returns true once fewer than four characters remain, or as soon as a label or tag
	 * command is met. A parameter range error is logged and the loop goes on to the next command.
	 * Leftover text shorter than four characters is dropped without any log.
	 */
	@Override
	protected final boolean handleResponse(String response, int sourceUnit, CommandSource[] sources)
		{
		String sal = response;
		// The tracker is built once per response, so each advance during the loop carries over to
		// the commands that follow in the same response.
		CommandSequence sourceTracker = new CommandSequence(sources);

		while (sal.length() >= 4)
			{
			SalCommand parser = new SalCommand();
			if (!parser.parse(sal))
				{
				SysEvent.logEvent(4, 824, eventSource, "bad SAL command: " + sal);
				return false;
				}

			// The remainder is taken before decoding, so if one command hits a range error, the
			// loop can still continue with the rest.
			sal = parser.getRemainder();
			String eventName = null;
			SalParameters eventContext = new SalParameters();
			boolean shouldLogEvent = false;

			try
				{
				int sal_code = parser.getCommandCode();
				if (sal_code == 0x79)
					{
					shouldLogEvent = true;
					eventName = "on";
					putGroupAddress(eventContext, parser.getData());
					}
				else if (sal_code == 0x01)
					{
					shouldLogEvent = true;
					eventName = "off";
					putGroupAddress(eventContext, parser.getData());
					}
				else if (sal_code == 0x09)
					{
					shouldLogEvent = true;
					eventName = "terminateramp";
					putGroupAddress(eventContext, parser.getData());
					}
				else if (sal_code == 0x02)
					{
					// For code 0x02, byte 0 selects the reply. The exact codes are tested first
					// because 0xe5 and 0xe6 also have low bits 5 and 6, and would otherwise be
					// taken as mute or byte-1 actions.
					int reply_code = parser.getByte(0);
					if (reply_code == 0xe0)
						{
						shouldLogEvent = true;
						eventName = "zone_descriptor_request";
						putZoneCode(eventContext, parser.getData());
						}
					else if (reply_code == 0xe2)
						{
						shouldLogEvent = true;
						eventName = "zone_feed_label_request";
						putZoneCode(eventContext, parser.getData());
						}
					else if (reply_code == 0xe3)
						{
						shouldLogEvent = true;
						eventName = "output_device_status_request";
						putParameter(eventContext, parser.getData());
						}
					else if (reply_code == 0xe5)
						{
						shouldLogEvent = true;
						eventName = "output_common_control";
						putParameter(eventContext, parser.getData());
						}
					else if (reply_code == 0xe6)
						{
						// If the error code's high bits fall outside 0 to 2, nothing is stored and
						// eventName stays null. The later block then finds 0xe6 outside every
						// level range, so the command is reported as unknown and false is
						// returned.
						shouldLogEvent = putErrorCode(eventContext, parser.getData());
						if (shouldLogEvent)
							{ eventName = "output_error_code"; }
						}
					else if (reply_code == 0xe7)
						{
						shouldLogEvent = true;
						eventName = "request_current_feed";
						putZoneCode(eventContext, parser.getData());
						}
					else if ((reply_code & 0x07) == 0x05)
						{
						// Any other byte 0 whose low three bits are 5, for example 0x25, is read
						// as a mute. The same byte also supplies the group address.
						shouldLogEvent = true;
						eventName = "mute";
						putMuteFunction(eventContext, parser.getData());
						}
					else if ((reply_code & 0x07) == 0x06)
						{
						// Byte 1 selects the action. A value outside the five listed leaves
						// eventName null, so the command falls through to the ramp block below.
						// There a byte 0 such as 0x26, which is at most 0xbf, is logged as a ramp.
						int tagremove_code = parser.getByte(1);
						if (tagremove_code == 0x00)
							{
							shouldLogEvent = true;
							eventName = "dynamic_1";
							putAmplifierGroupAddress(eventContext, parser.getData());
							}
						else if (tagremove_code == 0x02)
							{
							shouldLogEvent = true;
							eventName = "next_feed";
							putAmplifierGroupAddress(eventContext, parser.getData());
							}
						else if (tagremove_code == 0x05)
							{
							shouldLogEvent = true;
							eventName = "previous_feed";
							putAmplifierGroupAddress(eventContext, parser.getData());
							}
						else if (tagremove_code == 0x11)
							{
							shouldLogEvent = true;
							eventName = "next_language";
							putAmplifierGroupAddress(eventContext, parser.getData());
							}
						else if (tagremove_code == 0xff)
							{
							shouldLogEvent = true;
							eventName = "dynamic_2";
							putAmplifierGroupAddress(eventContext, parser.getData());
							}
						}
					}
				else if (sal_code >= 0xa0 && sal_code <= 0xbf)
					{
					// Label and tag commands end processing of the whole response without logging.
					int tag_length = sal_code & 0x1f;
					// The low five bits of the code give the expected length; for example, 0xA8
					// gives 8. If it differs from the data length, the whole response ends with
					// true.
					String parameters = parser.getData();
					if (tag_length != parameters.length())
						{ return true; }
					// The tag type is bits 1 to 3 of byte 1. For example, 0x35 shifts to 0x1A, and
					// masking with 7 leaves 2, which selects tag options. Every other type is read
					// as a label.
					int tagtype_value = (parser.getByte(1) >> 1) & 0x07;
					if (tagtype_value == 0x02)
						{
						putTagOptions(eventContext, parameters);
						return true;
						}
					else
						{
						putLabelParameters(eventContext, parameters);
						return true;
						}
					}
				
				// This second pass handles codes shaped like a ramp. It also catches 0x02 commands
				// that the first block left unnamed, for example byte 0 of 0x10, 0xe8 or 0xe9.
				if (eventName == null)
					{
					// The mask 0x87 keeps bit 7 and the low three bits, so codes 0x02, 0x0A and so
					// on up to 0x7A all qualify. The rate comes from bits 3 to 6; for example,
					// 0x1A masked with 0x78 is 0x18, and shifting right by 3 gives 3.
					if ((sal_code & 0x87) == 0x02)
						{
						int level_code = parser.getByte(0);
						int ramp_value = sal_code & 0x78;
						ramp_value = ramp_value >> 3;

						if (level_code >= 0 && level_code <= 0xbf)
							{
							shouldLogEvent = true;
							eventName = "ramp";
							putRampParameters(eventContext, parser.getData(), ramp_value);
							}
						else if (level_code >= 0xc0 && level_code <= 0xc2)
							{
							// For byte 0 from 0xc0 to 0xc2, the rate field from the command code
							// is passed on as the feed.
							shouldLogEvent = true;
							eventName = "high_priority";
							putHighPriorityParameters(eventContext, parser.getData(), ramp_value);
							}
						else if (level_code == 0xe8)
							{
							shouldLogEvent = true;
							eventName = "current_feed";
							putGain(eventContext, parser.getData(), ramp_value);
							}
						else if (level_code == 0xe9)
							{
							shouldLogEvent = true;
							eventName = "set_feed";
							putOption(eventContext, parser.getData(), ramp_value);
							}
						}
					}

				if (eventName != null)
					{
					// Parameters are prefixed with a space only when the context formatted to
					// something, which keeps the log line tidy when it is empty.
					String event_params = eventContext.format();
					if (event_params.length() > 0)
						{ event_params = " " + event_params; }

					if (eventName != null)
						{
						// describeCurrent is read before advance is called. advance runs once per
						// logged command, so later commands in the response see the tracker moved
						// on.
						logInfo(eventName + event_params + " sourceUnit=" + Integer.toString(sourceUnit) + sourceTracker.describeCurrent());
						SalLog.log(shouldLogEvent, getName2(), eventName, eventSource, eventContext.getValues(), sourceUnit, sourceTracker.advance());
						}
					}
				else
					{ SysEvent.logEvent(4, 824, eventSource, "unknown SAL command: " + response); return false; }
				}
			catch (NumberFormatException nfe)
				{ SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + response); return false; }
            catch (SALParameterRangeException salException)
                {
                // There is no return here. The partly filled context is discarded, nothing is
                // logged for this command, and the loop goes on with the remainder.
                SysEvent.logEvent(4, 824, eventSource, "bad SAL parameter: " + response + " - " + salException.getMessage());
                }
			catch (Exception e)
				{ SysEvent.logEvent(4, 824, eventSource, "bad SAL response: " + response + " - " + e.getMessage()); return false; }
			}

		return true;
		}

	/*
	 * Private methods
	 */
	private void putGroupAddress(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		// Reads byte 0. Addresses of the amplifier-function type are split into three fields. Any
		// other type is reported with multiplexer "Z" plus the whole address. Used for on, off,
		// terminateramp and ramp.
		int group_addr = readByteAt(parameters, "GroupAddress", 0);
		AudioGroupAddress groupAddr = new AudioGroupAddress(group_addr);
		if (groupAddr.groupType == AudioGroupAddress.AudioGroupType.AMPLIFIER_FUNCTION)
			{
			context.put("multiplexer", groupAddr.topField);
			context.put("zone", groupAddr.midField);
			context.put("functioncode", groupAddr.lowField);
			}
		else
			{
			context.put("multiplexer", "Z");
			context.put("function", groupAddr.address);
			}
		}

	private void putRampParameters(SalParameters context, String parameters, int ramp_code)
	  throws SALParameterRangeException
		{
		// The group address comes from byte 0, the level from byte 1, and the rate from bits 3 to
		// 6 of the command code.
		putGroupAddress(context, parameters);
		context.put("level", readByteAt(parameters, "Level", 1));
		context.put("ramprate", ramp_code);
		}

	private void putAmplifierGroupAddress(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		// Same split as putGroupAddress but without the function code. It serves mute and the
		// byte-1 actions, where byte 0's low bits hold the selector, not a function code.
		int group_addr = readByteAt(parameters, "GroupAddress", 0);
		AudioGroupAddress groupAddr = new AudioGroupAddress(group_addr);
		if (groupAddr.groupType == AudioGroupAddress.AudioGroupType.AMPLIFIER_FUNCTION)
			{
			context.put("multiplexer", groupAddr.topField);
			context.put("zone", groupAddr.midField);
			}
		else
			{
			context.put("multiplexer", "Z");
			context.put("function", groupAddr.address);
			}
		}

	private void putZoneCode(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		// Reads byte 1 because byte 0 is the reply code. High bits from 0 to 2 give a multiplexer
		// and zone. Otherwise the packed value is reported under "code" with multiplexer "Z".
		int zone_code = readByteAt(parameters, "ZoneCode", 1);
		AudioZoneFunction zoneFunction = new AudioZoneFunction(zone_code);
		if (zoneFunction.highBits >= 0 && zoneFunction.highBits <= 2)
			{
			context.put("multiplexer", zoneFunction.highBits);
			context.put("zone", zoneFunction.midBits);
			}
		else
			{
			context.put("multiplexer", "Z");
			context.put("code", zoneFunction.packedValue);
			}
		}

	private void putZoneFeed(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		// Like putZoneCode, but it adds the low bits as the feed. When the high bits are out of
		// range, the packed value itself is reported as the feed.
		int zone_code = readByteAt(parameters, "ZoneCode", 1);
		AudioZoneFunction zoneFunction = new AudioZoneFunction(zone_code);
		if (zoneFunction.highBits >= 0 && zoneFunction.highBits <= 2)
			{
			context.put("multiplexer", zoneFunction.highBits);
			context.put("zone", zoneFunction.midBits);
			context.put("feed", zoneFunction.lowBits);
			}
		else
			{
			context.put("multiplexer", "Z");
			context.put("feed", zoneFunction.packedValue);
			}
		}

	private void putOption(SalParameters context, String parameters, int option)
	  throws SALParameterRangeException
		{
		// The option is the rate field taken from the command code, not a data byte.
		putZoneFeed(context, parameters);
		context.put("option", option);
		}
	
	private void putGain(SalParameters context, String parameters, int gain)
	  throws SALParameterRangeException
		{
		// The gain is likewise the rate field from the command code; the zone and feed come from
		// byte 1.
		putZoneFeed(context, parameters);
		context.put("gain", gain);
		}
	
	private void putMuteFunction(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		// The mute function is byte 1. The address is then read from byte 0, the same byte whose
		// low three bits selected mute.
		int mute_code = readByteAt(parameters, "MuteFunction", 1);
		putAmplifierGroupAddress(context, parameters);
		context.put("mutefunction", mute_code);
		}

	private void putParameter(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		// Only byte 1 is stored, the byte that follows the reply code.
		context.put("parameter", readByteAt(parameters, "Parameter", 1));
		}

	private void putHighPriorityParameters(SalParameters context, String parameters, int feed)
	  throws SALParameterRangeException
		{
		int multiplexer = readByteAt(parameters, "GroupAddress", 0);
		// Byte 0 is between 0xc0 and 0xc2 here, so masking with 3 maps 0xc0, 0xc1 and 0xc2 to
		// multiplexer 0, 1 and 2.
		context.put("multiplexer", multiplexer & 0x03);
		context.put("level", readByteAt(parameters, "Level", 1));
		context.put("feed", feed);
		}

	private boolean putErrorCode(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		// Puts nothing and returns false when the high bits are outside 0 to 2. The caller then
		// treats the command as unknown.
		int error_code = readByteAt(parameters, "ErrorCode", 1);
		AudioZoneFunction zoneFunction = new AudioZoneFunction(error_code);
		if (zoneFunction.highBits >= 0 && zoneFunction.highBits <= 2)
			{
			context.put("multiplexer", zoneFunction.highBits);
			context.put("zone", zoneFunction.midBits);
			context.put("error", zoneFunction.lowBits);
			return true;
			}
		return false;
		}

	private boolean putLabelParameters(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		int tag_code = readByteAt(parameters, "Tag", 1);
		int options_code = readByteAt(parameters, "Options", 2);
		// For example, options 0x46 shifted right by 1 is 0x23, giving label type 3. Shifted right
		// by 5 it is 2, giving variant 2.
		int annotationType = (options_code >> 1) & 0x03;
		int activationType = (options_code >> 5) & 0x03;
		int language = readByteAt(parameters, "Language", 3);

		AudioZoneFunction zoneFunction = new AudioZoneFunction(tag_code);
		if (zoneFunction.highBits >= 0 && zoneFunction.highBits <= 2)
			{
			context.put("multiplexer", zoneFunction.highBits);
			context.put("zone", zoneFunction.midBits);
			context.put("tagnumber", zoneFunction.lowBits);
			context.put("labeltype", annotationType);
			context.put("variant", activationType);
			context.put("language", language);
			// Text starts at index 4. The count, length minus 8 halved, equals the bytes left
			// after the first four when each byte takes two characters. The caller returns true
			// whether or not this method returns true.
			context.put("bytes", readUtf8(parameters, "Bytes", 4, (parameters.length() - 8) / 2));
			return true;
			}
		else
			{ return false; }
		}

	private boolean putTagOptions(SalParameters context, String parameters)
	  throws SALParameterRangeException
		{
		int tag_code = readByteAt(parameters, "Tag", 1);
		int options_code = readByteAt(parameters, "Options", 2);
		// Only the variant bits 5 and 6 are split out. The whole options byte is also stored
		// as-is.
		int activationType  = (options_code >> 5) & 0x03;

		AudioZoneFunction zoneFunction = new AudioZoneFunction(tag_code);
		if (zoneFunction.highBits >= 0 && zoneFunction.highBits <= 2)
			{
			context.put("multiplexer", zoneFunction.highBits);
			context.put("zone", zoneFunction.midBits);
			context.put("tagnumber", zoneFunction.lowBits);
			context.put("options", options_code);
			context.put("variant", activationType);
			// Text starts one index earlier than for labels, since there is no language byte. The
			// count, length minus 6 halved, follows the same two-characters-per-byte arithmetic.
			context.put("bytes", readUtf8(parameters, "Bytes", 3, (parameters.length() - 6) / 2));
			return true;
			}
		else
			{ return false; }
		}

	/*
	 * Public methods
	 */
	public final void turnOn(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		// Every sender follows the same order: construct with the source, bind to that source's
		// methods and the network, init with address, code and data, then send.
		CBusAudioOnCommand onCommand = new CBusAudioOnCommand(commandSource);
		onCommand.bind(getMethodsFor(commandSource), network);
		// Code 0x79 with one data byte, the packed zone function; handleResponse names this same
		// code "on".
		onCommand.init(address, 0x79, CBusAudioOnCommand.toHex(zoneFunction.packedValue));
		try
			{ onCommand.send(); }
		catch (CBusCommandException cce)
			{
			// The exception is reported before being rethrown, and the caller receives only its
			// message.
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void turnOff(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioOffCommand offCommand = new CBusAudioOffCommand(commandSource);
		offCommand.bind(getMethodsFor(commandSource), network);
		offCommand.init(address, 0x01, CBusAudioOffCommand.toHex(zoneFunction.packedValue));
		try
			{ offCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void rampTo(AudioZoneFunction zoneFunction, int level, int rampRate, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioRampCommand rampCommand = new CBusAudioRampCommand(commandSource);
		rampCommand.bind(getMethodsFor(commandSource), network);
		// The rate is cut to four bits and placed in bits 3 to 6. For example, rate 3 gives 0x18
		// plus 2, which is 0x1A, and handleResponse decodes 0x1A back to 3. A rate of 17 becomes
		// 1.
		int ramp_code = ((rampRate & 0x0F) << 3) + 0x02;
		// The data is the packed zone function followed by the level, the two bytes the receiver
		// reads as group address and level.
		rampCommand.init(address, ramp_code, CBusAudioRampCommand.toHex(zoneFunction.packedValue) + CBusAudioRampCommand.toHex(level));
		try
			{ rampCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void terminateRamp(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioTerminateRampCommand terminateRampCommand = new CBusAudioTerminateRampCommand(commandSource);
		terminateRampCommand.bind(getMethodsFor(commandSource), network);
		terminateRampCommand.init(address, 0x09, CBusAudioTerminateRampCommand.toHex(zoneFunction.packedValue));
		try
			{ terminateRampCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void nextFeed(AudioZoneFunction groupAddr, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioNextFeedCommand nextFeedCommand = new CBusAudioNextFeedCommand(commandSource);
		nextFeedCommand.bind(getMethodsFor(commandSource), network);
		// The low three bits are replaced by 6. For example, 0x2B masked gives 0x28, and adding 6
		// gives 0x2E; the second byte 0x02 is what the receiver names next_feed.
		int tagremove_code = (groupAddr.packedValue & 0xF8) + 0x06;
		nextFeedCommand.init(address, 0x02, CBusAudioNextFeedCommand.toHex(tagremove_code) + CBusAudioNextFeedCommand.toHex(0x02));
		try
			{ nextFeedCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void previousFeed(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioPreviousFeedCommand previousFeedCommand = new CBusAudioPreviousFeedCommand(commandSource);
		previousFeedCommand.bind(getMethodsFor(commandSource), network);
		int tagremove_code = (zoneFunction.packedValue & 0xF8) + 0x06;
		// Second byte 0x05 is the previous_feed action in the receiver's byte-1 table.
		previousFeedCommand.init(address, 0x02, CBusAudioPreviousFeedCommand.toHex(tagremove_code) + CBusAudioPreviousFeedCommand.toHex(0x05));
		try
			{ previousFeedCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void mute(AudioZoneFunction zoneFunction, int muteFunctionCode, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioMuteCommand muteCommand = new CBusAudioMuteCommand(commandSource);
		muteCommand.bind(getMethodsFor(commandSource), network);
		// The low three bits are replaced by 5, so the receiver takes this as a mute and reads
		// muteFunctionCode from byte 1.
		int mute_code = (zoneFunction.packedValue & 0xF8) + 0x05;
		muteCommand.init(address, 0x02, CBusAudioMuteCommand.toHex(mute_code) + CBusAudioMuteCommand.toHex(muteFunctionCode));
		try
			{ muteCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void dynamic1(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioDynamic1Command dynamic1Command = new CBusAudioDynamic1Command(commandSource);
		dynamic1Command.bind(getMethodsFor(commandSource), network);
		int tagremove_code = (zoneFunction.packedValue & 0xF8) + 0x06;
		// Action byte 0x00 corresponds to dynamic_1 on the receiving side.
		dynamic1Command.init(address, 0x02, CBusAudioDynamic1Command.toHex(tagremove_code) + CBusAudioDynamic1Command.toHex(0x00));
		try
			{ dynamic1Command.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void dynamic2(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioDynamic2Command dynamic2Command = new CBusAudioDynamic2Command(commandSource);
		dynamic2Command.bind(getMethodsFor(commandSource), network);
		int tagremove_code = (zoneFunction.packedValue & 0xF8) + 0x06;
		// Action byte 0xff corresponds to dynamic_2 on the receiving side.
		dynamic2Command.init(address, 0x02, CBusAudioDynamic2Command.toHex(tagremove_code) + CBusAudioDynamic2Command.toHex(0xff));
		try
			{ dynamic2Command.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void nextLanguage(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioNextLanguageCommand nextLanguageCommand = new CBusAudioNextLanguageCommand(commandSource);
		nextLanguageCommand.bind(getMethodsFor(commandSource), network);
		int tagremove_code = (zoneFunction.packedValue & 0xF8) + 0x06;
		// Action byte 0x11 corresponds to next_language on the receiving side.
		nextLanguageCommand.init(address, 0x02, CBusAudioNextLanguageCommand.toHex(tagremove_code) + CBusAudioNextLanguageCommand.toHex(0x11));
		try
			{ nextLanguageCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	// hiprio
	public final void highPriority(int actionCode, int feedTypeId, int fadeRate, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioHighPriorityCommand hiPrioCommand = new CBusAudioHighPriorityCommand(commandSource);
		hiPrioCommand.bind(getMethodsFor(commandSource), network);
		// Unlike the other senders, the rate is cut to three bits. For example, fadeRate 5 gives
		// 0x28 plus 2, which is 0x2A, and the receiver reads 5 back as the feed.
		int hiprio_code = ((fadeRate & 0x7) << 3) + 0x02;
		// actionCode is clamped into 0xc0 to 0xc2, so 0x10 is sent as 0xc0 and 0xff as 0xc2. This
		// keeps it in the range the receiver names high_priority.
		if (actionCode < 0xc0)
			{ actionCode = 0xc0; }
		else if (actionCode > 0xc2)
			{ actionCode = 0xc2; }
		// feedTypeId fills the second byte, the one the receiver records as the level.
		hiPrioCommand.init(address, hiprio_code, CBusAudioHighPriorityCommand.toHex(actionCode) + CBusAudioHighPriorityCommand.toHex(feedTypeId));
		try
			{ hiPrioCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void requestZoneDescriptor(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioZoneDescriptorRequestCommand zoneDescriptorCommand = new CBusAudioZoneDescriptorRequestCommand(commandSource);
		zoneDescriptorCommand.bind(getMethodsFor(commandSource), network);
		int arg2 = zoneFunction.packedValue;
		// The low three bits are cleared, so 0x2B is sent as 0x28; only the multiplexer and zone
		// bits remain.
		arg2 = arg2 & 0xF8;
		zoneDescriptorCommand.init(address, 0x02, CBusAudioZoneDescriptorRequestCommand.toHex(0xe0) + CBusAudioZoneDescriptorRequestCommand.toHex(arg2));
		try
			{ zoneDescriptorCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	public final void requestZoneFeedLabel(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioZoneFeedLabelRequestCommand zoneFeedLabelCommand = new CBusAudioZoneFeedLabelRequestCommand(commandSource);
		zoneFeedLabelCommand.bind(getMethodsFor(commandSource), network);
		int arg2 = zoneFunction.packedValue;
		arg2 = arg2 & 0xF8;
		// Same masking as requestZoneDescriptor, under reply code 0xe2.
		zoneFeedLabelCommand.init(address, 0x02, CBusAudioZoneFeedLabelRequestCommand.toHex(0xe2) + CBusAudioZoneFeedLabelRequestCommand.toHex(arg2));
		try
			{ zoneFeedLabelCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	/**
	 * Request output device status
	 */
	public final void requestOutputDeviceStatus(int arg2, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioOutputDeviceStatusRequestCommand outputDeviceStatusRequestCommand = new CBusAudioOutputDeviceStatusRequestCommand(commandSource);
		outputDeviceStatusRequestCommand.bind(getMethodsFor(commandSource), network);
		// arg2 is sent unchanged after 0xe3, with no masking or range check.
		outputDeviceStatusRequestCommand.init(address, 0x02, CBusAudioOutputDeviceStatusRequestCommand.toHex(0xe3) + CBusAudioOutputDeviceStatusRequestCommand.toHex(arg2));
		try
			{ outputDeviceStatusRequestCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}
	
	/**
	 * Output common control
	 */
	public final void outputCommonControl(int commonControl, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioOutputCommonControlCommand outputCommonControlCommand = new CBusAudioOutputCommonControlCommand(commandSource);
		outputCommonControlCommand.bind(getMethodsFor(commandSource), network);
		// commonControl is sent unchanged after 0xe5.
		outputCommonControlCommand.init(address, 0x02, CBusAudioOutputCommonControlCommand.toHex(0xe5) + CBusAudioOutputCommonControlCommand.toHex(commonControl));
		try
			{ outputCommonControlCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	/**
	 * Request Output error code
	 */
	public final void outputErrorCode(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioOutputErrorCodeCommand outputErrorCodeRequestCommand = new CBusAudioOutputErrorCodeCommand(commandSource);
		outputErrorCodeRequestCommand.bind(getMethodsFor(commandSource), network);
		// Unlike the other request methods, the packed value is sent with its low three bits
		// intact.
		outputErrorCodeRequestCommand.init(address, 0x02, CBusAudioOutputErrorCodeCommand.toHex(0xe6) + CBusAudioOutputErrorCodeCommand.toHex(zoneFunction.packedValue));
		try
			{ outputErrorCodeRequestCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	/**
	 * Request Current Feed
	 */
	public final void requestCurrentFeed(AudioZoneFunction zoneFunction, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioRequestCurrentFeedCommand requestCurrentFeedCommand = new CBusAudioRequestCurrentFeedCommand(commandSource);
		requestCurrentFeedCommand.bind(getMethodsFor(commandSource), network);
		int arg2 = zoneFunction.packedValue;
		arg2 = arg2 & 0xF8;
		// Masked like the other zone requests, under 0xe7; the receiver names this
		// request_current_feed.
		requestCurrentFeedCommand.init(address, 0x02, CBusAudioRequestCurrentFeedCommand.toHex(0xe7) + CBusAudioRequestCurrentFeedCommand.toHex(arg2));
		try
			{ requestCurrentFeedCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	/**
	 * Current Feed
	 */
	public final void currentFeed(AudioZoneFunction zoneFunction, int fadeRateCode, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioCurrentFeedCommand currentFeedCommand = new CBusAudioCurrentFeedCommand(commandSource);
		currentFeedCommand.bind(getMethodsFor(commandSource), network);
		// The rate encoding is the same as in rampTo. With code 0xe8 as byte 0, the receiver
		// decodes the command as current_feed and reports the rate as gain.
		int currentfeed_code = ((fadeRateCode & 0x0F) << 3) + 0x02;
		currentFeedCommand.init(address, currentfeed_code, CBusAudioCurrentFeedCommand.toHex(0xe8) + CBusAudioCurrentFeedCommand.toHex(zoneFunction.packedValue));
		try
			{ currentFeedCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}

	/**
	 * Set_Feed
	 */
	public final void setFeed(AudioZoneFunction zoneFunction, int fadeRateCode, CommandSource commandSource)
	  throws MethodException
		{
		CBusAudioSetFeedCommand setFeedCommand = new CBusAudioSetFeedCommand(commandSource);
		setFeedCommand.bind(getMethodsFor(commandSource), network);
		// Same encoding under 0xe9. The receiver decodes it as set_feed and reports the rate as
		// option.
		int setfeed_code = ((fadeRateCode & 0x0F) << 3) + 0x02;
		setFeedCommand.init(address, setfeed_code, CBusAudioSetFeedCommand.toHex(0xe9) + CBusAudioSetFeedCommand.toHex(zoneFunction.packedValue));
		try
			{ setFeedCommand.send(); }
		catch (CBusCommandException cce)
			{
			cce.report();
			throw new MethodException(cce.getMessage());
			}
		}
	}
