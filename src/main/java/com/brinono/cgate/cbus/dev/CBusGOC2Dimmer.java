/*
 * Extends the GOC dimmer unit with five boolean input flags, a ClearLog command and per-terminal
 * control, channel and error status. readStatus runs the base status read and then four unit
 * status queries, 26 to 29. Their replies are unpacked into bits or nibbles and stored either in
 * this dimmer's state fields or in its CBusGOC2Terminal objects. The flag parameters keep no data
 * of their own: each beforeRead hook copies the current state field into the parameter just before
 * it is read, so a value changes only after a successful readStatus. ClearLog goes through
 * ClearLogMethodExposer to sendSetPacket, which builds and sends one AddressSetPacket to the unit.
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusNetwork;

import java.util.StringTokenizer;

import unnamed.Address;
import unnamed.AddressSetPacket;
import unnamed.BooleanParameter;
import unnamed.ExposedMethod;
import unnamed.Handler;
import unnamed.ManagedObject;
import unnamed.MethodResult;
import unnamed.ParameterHook;
import unnamed.ResponseWriter;
import unnamed.UnitStatusRequest;

/**
 * Extends the GOC dimmer with the five input and status flags and the ClearLog method. Each state
 * field holds -1 until readInputFlags succeeds, then 0 or 1.
 */
public class CBusGOC2Dimmer extends CBusGOCDimmer {
	protected int backupGenState = -1;
	protected int panic1State = -1;
	protected int panic2State = -1;
	protected int panic3State = -1;
	protected int halogenCleanupState = -1;

	/**
	 * Fixed value of 130, the same for every unit; it is static, so callers need no instance.
	 */
	public static int getPPPageCountOverride() {
		return 130;
	}

	/**
	 * Passes every argument to the GOC dimmer constructor, then registers the five flag parameters
	 * and ClearLog on top of the inherited properties.
	 */
	public CBusGOC2Dimmer(CBusNetwork network, int group_address, String name,
						  String description, int type, int tag, int terminals) {
		super(network, group_address, name, description, type, tag, terminals);

		// The hook runs on every read and stores bit 0 of backupGenState, so the parameter always
		// reflects the latest readInputFlags result.
		this.backupGenActiveParam = new BooleanParameter(
				"DCPBackupGenActive",
				"Flag indicating that the Backup Gen/Load Shed input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.backupGenActiveParam.value = (CBusGOC2Dimmer.this.backupGenState & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.backupGenActiveParam);

		// The same pattern repeats for the three panic inputs and the halogen cleanup flag, each
		// bound to its own state field.
		this.panic1InputParam = new BooleanParameter(
				"DCPPanic1InputActive",
				"Flag indicating that the Panic 1 input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.panic1InputParam.value = (CBusGOC2Dimmer.this.panic1State & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.panic1InputParam);

		this.panic2InputParam = new BooleanParameter(
				"DCPPanic2InputActive",
				"Flag indicating that the Panic 2 input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.panic2InputParam.value = (CBusGOC2Dimmer.this.panic2State & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.panic2InputParam);

		this.panic3InputParam = new BooleanParameter(
				"DCPPanic3InputActive",
				"Flag indicating that the Panic 3 input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.panic3InputParam.value = (CBusGOC2Dimmer.this.panic3State & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.panic3InputParam);

		this.halogenCleanupParam = new BooleanParameter(
				"DCPHalogenCleanupActive",
				"Flag indicating that the Halogen Lamp Cleanup Cycle is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.halogenCleanupParam.value = (CBusGOC2Dimmer.this.halogenCleanupState & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.halogenCleanupParam);

		// ClearLog takes no arguments; its exposer ignores the tokenizer and sends the clear
		// command at once.
		this.clearLogMethod = new ExposedMethod("ClearLog",
				"Clear the logging data in the unit.",
				5, new ClearLogMethodExposer());
		this.methods.register(this.clearLogMethod);
	}

	/**
	 * Variant for the network-address form of the base constructor, callable only from within this
	 * class; it registers the same five flags and ClearLog, so both construction paths expose
	 * identical members.
	 */
	private CBusGOC2Dimmer(int network_address, CBusNetwork network, int _type,
						   String _name) {
		super(network_address, network, _type, _name);

		this.backupGenActiveParam = new BooleanParameter(
				"DCPBackupGenActive",
				"Flag indicating that the Backup Gen/Load Shed input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.backupGenActiveParam.value = (CBusGOC2Dimmer.this.backupGenState & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.backupGenActiveParam);

		this.panic1InputParam = new BooleanParameter(
				"DCPPanic1InputActive",
				"Flag indicating that the Panic 1 input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.panic1InputParam.value = (CBusGOC2Dimmer.this.panic1State & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.panic1InputParam);

		this.panic2InputParam = new BooleanParameter(
				"DCPPanic2InputActive",
				"Flag indicating that the Panic 2 input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.panic2InputParam.value = (CBusGOC2Dimmer.this.panic2State & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.panic2InputParam);

		this.panic3InputParam = new BooleanParameter(
				"DCPPanic3InputActive",
				"Flag indicating that the Panic 3 input is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.panic3InputParam.value = (CBusGOC2Dimmer.this.panic3State & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.panic3InputParam);

		this.halogenCleanupParam = new BooleanParameter(
				"DCPHalogenCleanupActive",
				"Flag indicating that the Halogen Lamp Cleanup Cycle is active.",
				2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Dimmer.this.halogenCleanupParam.value = (CBusGOC2Dimmer.this.halogenCleanupState & 0x1) == 1;
					}

				}, false);
		this.properties.add(this.halogenCleanupParam);

		this.clearLogMethod = new ExposedMethod("ClearLog",
				"Clear the logging data in the unit.",
				5, new ClearLogMethodExposer());
		this.methods.register(this.clearLogMethod);
	}

	/**
	 * Each hook writes through its own field, so the object that is registered and the object that
	 * is updated are the same.
	 */
	BooleanParameter backupGenActiveParam;
	BooleanParameter panic1InputParam;
	BooleanParameter panic2InputParam;
	BooleanParameter panic3InputParam;
	BooleanParameter halogenCleanupParam;
	private ExposedMethod clearLogMethod;

	/**
	 * parseCommand turns the caller into the writer through ManagedObject.getMethodsFor and wraps
	 * the send outcome in a MethodResult; no tokens are consumed.
	 */
	class ClearLogMethodExposer extends ParameterHook {
		@Override
		public final MethodResult parseCommand(StringTokenizer tokenizer,
											   ResponseWriter caller) {
			return new MethodResult(CBusGOC2Dimmer.this
					.sendSetPacket(ManagedObject.getMethodsFor(caller)));
		}
	}

	@Override
	public final boolean isGOC2() {
		return true;
	}

	/**
	 * Always replaces the terminal array with 16 empty slots, dropping any earlier terminals.
	 * Counts outside 1 to 16 leave terminalCount unchanged and create no terminals; for example, a
	 * count of 20 leaves 16 nulls.
	 */
	@Override
	public final synchronized void createTerminals(int count) {
		this.terminals = new CBusGOC2Terminal[16];
		if ((count > 0) && (count < 17)) {
			this.terminalCount = count;

			for (int i = 0; i < this.terminalCount; i++) {
				if (this.terminals[i] == null) {
					this.terminals[i] = new CBusGOC2Terminal(this, i);
				}
			}
		}
	}

	/**
	 * The result equals the base class result, because OR-ing with false changes nothing.
	 */
	@Override
	protected final boolean isValid(Address writer) {
		boolean success = false;

		success = success | super.isValid(writer);
		return success;
	}

	/**
	 * Using & instead of && sends every query even after one fails, and the result is true only if
	 * all five succeed. createTerminals must run first, because three of these reads cast and use
	 * terminals up to terminalCount.
	 */
	@Override
	protected final boolean readStatus(Address caller) {
		boolean success = true;

		success = success & super.readStatus(caller);
		success = success & readControlModes(caller);
		success = success & readInputFlags(caller);
		success = success & readChannelModes(caller);
		success = success & readErrorStates(caller);

		return success;
	}

	// Unpacks the bytes, last byte first, into eight flags each (lowest bit first).
	private static boolean[] toBooleans(int[] in)
  {
      // Example: in = {0x01, 0x80} gives 16 flags. At i=0 it reads in[1]=0x80 and sets out[7]; at
      // i=1 it reads in[0]=0x01 and sets out[8].
      boolean[] out = new boolean[in.length << 3];
      for (int i = 0; i < in.length; i++)
      {
          // Masking with 0xFF limits each int to eight bits, so after eight shifts the mask is
          // always 0.
          int mask = in[(in.length - i - 1)] & 0xFF;
          for (int b = 0; b < 8; b++)
          {
              if ((mask & 0x1) == 1)
              	out[((i << 3) + b)] = true;
              mask >>= 1;
          }
      }
      return out;
  }

  /**
   * Query 26 must answer exactly two bytes, which give 16 flags; flag i becomes terminal i's
   * control mode. A null reply or any other length returns false and leaves the terminals
   * unchanged.
   */
  private boolean readControlModes(Address writer) {
      int[] flags = new UnitStatusRequest().queryArray(writer, this.network, this.address, 26);
      if ((flags != null) && (flags.length == 2)) {
          boolean[] st = toBooleans(flags);
          for (int i = 0; i < this.terminalCount; i++) {
              CBusGOC2Terminal terminal = (CBusGOC2Terminal)this.terminals[i];
              terminal.setControlMode(st[i]);
          }
          return true;
      }
      return false;
  }

  private boolean readInputFlags(Address writer) {
      // Query 27 must answer two bytes. After toBooleans, flags 0 to 3 are the low four bits of
      // the second byte and flag 15 is the top bit of the first byte.
      int[] flags = new UnitStatusRequest().queryArray(writer, this.network, this.address, 27);
      if ((flags != null) && (flags.length == 2)) {
          boolean[] st = toBooleans(flags);
          // The fields move from -1 to 0 or 1 only here, so a failed read keeps the previous
          // values.
          this.backupGenState = (st[0] ? 1 : 0);
          this.panic1State = (st[1] ? 1 : 0);
          this.panic2State = (st[2] ? 1 : 0);
          this.panic3State = (st[3] ? 1 : 0);
          this.halogenCleanupState = (st[15] ? 1 : 0);
          return true;
      }
      return false;
  }

  // Splits the bytes, last byte first, into their low and high nibbles.
  private static int[] toNibbles(int[] in)
  {
      // Example: in = {0x12, 0x34} gives {4, 3, 2, 1}. The last byte, 0x34, fills out[0]=4 and
      // out[1]=3; then 0x12 fills out[2]=2 and out[3]=1.
      int[] out = new int[in.length << 1];
      for (int i = 0; i < in.length; i++)
      {
          int mask = in[(in.length - i - 1)] & 0xFF;
          out[(i << 1)] = (mask & 0xF);
          out[((i << 1) + 1)] = (mask >> 4 & 0xF);
      }
      return out;
  }

  private boolean readChannelModes(Address writer) {
      // Query 28 must answer six bytes, which give twelve nibbles; terminal i receives nibble i as
      // its raw channel mode code, which getChannelModeName decodes later.
      int[] flags = new UnitStatusRequest().queryArray(writer, this.network, this.address, 28);
      if ((flags != null) && (flags.length == 6)) {
          int[] data = toNibbles(flags);
          for (int i = 0; i < this.terminalCount; i++) {
        	  CBusGOC2Terminal terminal = (CBusGOC2Terminal)this.terminals[i];
              terminal.setChannelModeCode(data[i]);
          }
          return true;
      }
      return false;
  }

  private boolean readErrorStates(Address writer) {
      // Same layout as readChannelModes, but the reply comes from query 29 and each nibble is
      // stored as the terminal's error state code.
      int[] flags = new UnitStatusRequest().queryArray(writer, this.network, this.address, 29);
      if ((flags != null) && (flags.length == 6)) {
          int[] data = toNibbles(flags);
          for (int i = 0; i < this.terminalCount; i++) {
        	  CBusGOC2Terminal terminal = (CBusGOC2Terminal)this.terminals[i];
              terminal.setErrorStateCode(data[i]);
          }
          return true;
      }
      return false;
  }

  private boolean sendForHandler(Handler writer) {
      return sendSetPacket(ManagedObject.getMethodsFor(writer));
  }

  // Sends the ClearLog command to the unit.
  final boolean sendSetPacket(Address writer) {
      // Builds one packet to this unit carrying a two-value payload, with the writer as its
      // context. Any exception from send is caught and returned as false, so callers see only
      // success or failure.
      AddressSetPacket pkt = new AddressSetPacket();
      pkt.context = writer;
      pkt.setNetwork(this.network);
      pkt.enabled = true;

      int[] data = { 222,
              173 };
      pkt.sendMultiCommand(this.address, 65534, 67, data, data.length);
      try
      {
          pkt.send();
      } catch (Exception e) {
          return false;
      }
      return true;
  }
}
