/*
 * Adds three status parameters to a DIN-Pro terminal: control mode, channel mode and error state.
 * The owning dimmer's status reads store raw codes through the setters. Each parameter's
 * beforeRead hook turns the stored code into a name on every read, and a code of -1 is shown as
 * "unknown".
 */
package com.brinono.cgate.cbus.dev;

import com.brinono.cgate.cbus.core.CBusUnit;

import unnamed.ParameterHook;
import unnamed.StringParameter;

public class CBusGOC2Terminal extends CBusDinProTerminal {
	public CBusGOC2Terminal(CBusUnit dev, int tag) {
		super(dev, tag);
		// controlModeParam comes from a field initializer, which runs after super returns, so it
		// already exists here; the other two parameters are built below.
		this.properties.add(this.controlModeParam);

		this.channelModeParam = new StringParameter("ChannelMode",
				"The channel mode of this terminal", 2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Terminal.this.channelModeParam.value = CBusGOC2Terminal.this
								.getChannelModeName();
					}
				}, "unknown");
		this.properties.add(this.channelModeParam);

		this.errorStateParam = new StringParameter("ErrorState",
				"The error state of this terminal", 2, 8,
				new ParameterHook() {
					@Override
					public final void beforeRead() {
						CBusGOC2Terminal.this.errorStateParam.value = CBusGOC2Terminal.this
								.getErrorStateName();
					}

				}, "unknown");
		this.properties.add(this.errorStateParam);
	}

	/**
	 * -1 means the code was never set. The setters replace it, and every name getter checks for -1
	 * before decoding.
	 */
	private int channelModeCode = -1;
	private int controlModeCode = -1;
	private int errorStateCode = -1;

	/**
	 * Only bit 0 counts: 0 gives DMX and 1 gives C-Bus, so a stored 3 also reads as C-Bus.
	 */
	protected final String getControlModeName(){
        String result = "unknown";
        if (this.controlModeCode == -1)
          return result;
        switch (this.controlModeCode & 0x1)
        {
        case 0:
            result = "DMX";
            break;
        case 1:
            result = "C-Bus";
        }
        return result;
	}

	protected final void setControlMode(boolean cbus) {

		if (cbus) {
			this.controlModeCode = 1;
		} else {
			this.controlModeCode = 0;
		}
	}

	/**
	 * The code is masked to four bits, so 5 to 15 all read as Reserved; for example, 2 gives DALI
	 * and 9 gives Reserved.
	 */
	protected final String getChannelModeName() {
		String result = "unknown";
		if (this.channelModeCode == -1) {
			return result;
		}
		switch (this.channelModeCode & 0xF) {
			case 0x0:
				result = "TE";
				break;
			case 0x1:
				result = "LE";
				break;
			case 0x2:
				result = "DALI";
				break;
			case 0x3:
				result = "DSI";
				break;
			case 0x4:
				result = "0-10V";
				break;
			default:
				result = "Reserved";
		}

		return result;
	}

  protected final void setChannelModeCode(int x) {
      this.channelModeCode = x;
  }

  /**
   * Codes 0 to 7 have names; after masking, 8 to 15 read as Reserved.
   */
  protected final String getErrorStateName() {
      String result = "unknown";
      if (this.errorStateCode == -1) {
          return result;
      }
      switch (this.errorStateCode & 0xF) {
      case 0:
          result = "OK";
          break;
      case 1:
          result = "NoMains";
          break;
      case 2:
          result = "OverTemperature";
          break;
      case 3:
          result = "OverCurrent";
          break;
      case 4:
          result = "ControlInterfaceFailure";
          break;
      case 5:
          result = "StatusInterfaceFailure";
          break;
      case 6:
          result = "BallastControllerFailure";
          break;
      case 7:
          result = "NoHardware";
          break;
      default:
          result = "Reserved";
      }

      return result;
  }

  protected final void setErrorStateCode(int x) {
      this.errorStateCode = x;
  }

  StringParameter controlModeParam = new StringParameter("ControlMode",
		  "The control mode of this terminal", 2, 8,
		  new ParameterHook() {
			  @Override
			  public final void beforeRead() {
				  CBusGOC2Terminal.this.controlModeParam.value = CBusGOC2Terminal.this
						  .getControlModeName();
			  }
		  }, "unknown");

  StringParameter channelModeParam;
  StringParameter errorStateParam;
}
