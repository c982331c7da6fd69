/*
 * Keeps one application's enable network variables in a fixed array indexed by group address,
 * creating them when an address is resolved with create or when a SAL response names an unknown
 * group. Lifecycle calls set the application's state and pass it on to each existing variable.
 * handleResponse decodes hex SAL text into values for the variables. On the first isRunnable call
 * with save-state on, levels saved in the enable directory are read back and resent to the
 * network. The two hooks read the same array to fill the Groups and FreeGroup parameters.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import com.brinono.cgate.cbus.app.LabelSupportingApplication;
import com.brinono.cgate.cbus.app.TagDBDynamics;
import com.brinono.cgate.sys.AddressSyntaxException;
import com.brinono.cgate.sys.SysEvent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import unnamed.CommandSource;
import unnamed.AddressResolver;
import unnamed.CBusCommand;
import unnamed.UnitSlot;
import unnamed.IntParameter;
import unnamed.Network2;
import unnamed.AddressMatches;
import unnamed.CommandSequence;
import unnamed.ProjectManager;
import unnamed.StringParameter;
import unnamed.UnitController;

public class CBusEnableControlApplication extends LabelSupportingApplication {
	/**
	 * Bounds every loop and range check; it is declared before variables because field
	 * initializers run in order and the array is sized from it once.
	 */
	int maxVariables = 256;
	
	CBusEnableNetworkVariable[] variables = new CBusEnableNetworkVariable[maxVariables];
	
	private int enableCount;
	private int createdCount;
	
	private static TagDBDynamics tagDynamics;
	
	/**
	 * Cleared on the first isRunnable call, so the saved-state restore is tried at most once, even
	 * if save-state was off at that moment.
	 */
	private boolean restoreNeeded = true;
	
	private static void setTagDbDynamics(TagDBDynamics value) {
	}

	public CBusEnableControlApplication(Network2 parent, int id, String registryName, String objectName) {
		super(parent, id, registryName, objectName);

		// groupList is a field initializer, so it already exists here even though it is declared
		// further down.
		this.properties.add(this.groupList);
		this.freeGroup = new IntParameter("FreeGroup", "The next free group address in this application", 2, 8,
				new CBusEnableControlApplication$2(this), 0, 0, this.maxVariables);
		this.properties.add(this.freeGroup);
	}

	@Override
	public final void applyAddress(String address, AddressMatches objects, boolean create, String details) throws AddressSyntaxException {
		int i;

		// With create, every free slot is filled first, so all 256 variables end up in the
		// matches; without it only existing ones are added.
		if (address.equals("*")) {
			if (create) {
				for (i = 0; i < this.maxVariables; i++) {
					createVariable(i);
					if (this.variables[i] != null) {
						objects.add(this.variables[i]);
					}
				}
				return;
			}
			for (i = 0; i < this.maxVariables; i++) {
				if (this.variables[i] != null) {
					objects.add(this.variables[i]);
				}
			}
			return;
		}
		
		try {
			// A NumberFormatException from parseRange is reported as an AddressSyntaxException.
			i = AddressResolver.parseRange(address, 0, this.maxVariables - 1);
		} catch (NumberFormatException e) {
			throw new AddressSyntaxException("Invalid enable network variable address");
		}
		
		if (this.variables[i] != null) {
			objects.add(this.variables[i]);
			return;
		}

		if (create) {
			if (details != null) {
				CBusEnableNetworkVariable var = new CBusEnableNetworkVariable(i, this);
				this.variables[i] = var;
				// The new variable copies the application's current state so it matches the
				// variables already created.
				var.setState(getState());
				objects.add(var);
			} else {
				CBusEnableNetworkVariable var = new CBusEnableNetworkVariable(i, this);
				this.variables[i] = var;
				var.setState(getState());
				objects.add(var);
			}
		}
	}

	@Override
	public final boolean isReady() {
		// Moves the application and each existing variable to state 3 and always reports ready.
		setState(3);
		for (int i = 0; i < this.maxVariables; i++) {
			if (this.variables[i] != null) {
				this.variables[i].setState(3);
			}
		}
		return true;
	}

	@Override
	public final boolean isRunnable() {
		if (this.restoreNeeded) {
			this.restoreNeeded = false;
			
			if (isSaveStateOn()) {
				String enableDir = ProjectManager.getEnableDir();
				File dirFile = new File(enableDir);
				if (dirFile.isDirectory()) {
					// File names are this prefix followed by a group number; for network number
					// 254 and application address 56 the prefix ends in -254-56-, so a file ending
					// -254-56-7 holds the saved value for group 7.
					String prefix = this.network.getNetworkId() + "-" + this.network.networkNumber + "-"
							+ Integer.toString(this.address) + "-";

					String files[] = dirFile.list();
					if (files != null) {
						int prefixLen = prefix.length();
						for (int i = 0; i < files.length; i++) {
							if (files[i].startsWith(prefix)) {
								byte[] buf = null;
								String valueStr = null;
								int value;
								int groupInt;
								RandomAccessFile fd;
								int fileLen;
								try {
									// A name whose remainder is not an integer, or a file that
									// can't be opened, is skipped silently.
									groupInt = Integer.parseInt((files[i].substring(prefixLen)));
									fd = new RandomAccessFile(new File(enableDir, files[i]), "r");
									fileLen = (int) fd.length();
								} catch (Exception e) { //oops, not a group file...
									continue;
								}
								// Empty files and files over 50 bytes are closed and skipped
								// without being read.
								if (fileLen == 0 || fileLen > 50) {
									try {
										fd.close();
									} catch (IOException e) {
									}
									continue;
								}

								buf = new byte[fileLen];

								try {
									fd.readFully(buf);
								} catch (IOException e) {
									continue;
								} finally {
									try {
										fd.close();
									} catch (IOException e) {
									}
								}

								// Integer.parseInt accepts no surrounding whitespace, so a file
								// holding 42 followed by a newline is skipped.
								valueStr = new String(buf);

								try {
									value = Integer.parseInt(valueStr);
								} catch (NumberFormatException e) {
									continue;
								}
								
								// createVariable returns false for a group out of range or one
								// already created, so only new slots are restored; state 3 is set
								// first so the unforced sendEnableSet is not refused.
								if (createVariable(groupInt)) {
									this.variables[groupInt].setState(3);
								logInfo("Restoring state for network variable=" + valueStr);
								this.variables[groupInt].sendEnableSet(value, false, null);
								}
							}
						}
					}
				}
			}
		}

		
		return (true);
	}

	@Override
	public final void onStart() {
		setState(4);
		for (int i = 0; i < this.maxVariables; i++) {
			if (this.variables[i] != null) {
				this.variables[i].setState(4);
			}
		}
	}

	@Override
	public final void onStop() {
		setState(2);
		for (int i = 0; i < this.maxVariables; i++) {
			if (this.variables[i] != null) {
				this.variables[i].setState(2);
			}
		}
	}

	private UnitController getOrCreateVariable(int group) {
		// Creates the slot on first use and counts it in createdCount; a log event is written only
		// when the network is verbose.
		if (this.variables[group] == null) {
			if (this.network.verbose) {
				SysEvent.logEvent(3, 830, this.eventSource, "new enable net variable: address=" + Integer.toString(group) + " not defined for this application.");
			}
			createVariable(group);
			if (this.variables[group] != null) {
				this.countCreated();
			}
		}
		return (this.variables[group] != null ? this.variables[group] : null);
	}

	@Override
	public final UnitController setAddress(int group) {
		if (group >= 0 && group < this.maxVariables) {
			return this.variables[group];
		}
		return null;
	}

	private CBusEnableNetworkVariable getVariable(int group) {
		int i = group;
		if (!(group < 0) && !(i >= this.maxVariables)) {
			return this.variables[i];
		}
		return null;
	}

	@Override
	public final int getStatus() {
		return 0;
	}

	/**
	 * Synchronized on the application so two callers can't both fill one slot; returns true only
	 * when this call made the variable.
	 */
	private synchronized boolean createVariable(int group) {
		int i = group;
		if (!(group < 0) && !(i >= this.maxVariables)) {
			if (this.variables[i] != null) {
				return false;
			}

			this.variables[i] = new CBusEnableNetworkVariable(i, this);
			return true;
		}

		return false;
	}

	@Override
	public final void onUpdate() {
		SysEvent.logEvent(3, 701, this.eventSource, "state=" + getStateName());
		for (int i = 0; i < this.maxVariables; i++) {
			if (this.variables[i] != null) {
				this.variables[i].onUpdate();
			}
		}
	}

	public final String getDefaultCount() {
		String str = "";
		for (int i = 0; i < this.maxVariables; i++) {
			if (this.variables[i] != null) {
				str += Integer.toString(i) + ",";
			}
		}

		// Trims the trailing comma: variables at 3 and 10 give 3,10, and a lone variable at 0
		// gives 0.
		return (str.length() > 1 ? str.substring(0, str.length() - 1) : str);
	}

	StringParameter groupList = new StringParameter("Groups", "List of groups in this application", 2, 8,
			new CBusEnableControlApplication$1(this), "");

	IntParameter freeGroup;

	private final void countCreated() {
		this.createdCount++;
	}
	
	/**
	 *  Parses each SAL command in the response and passes the value on to the addressed
	 *  network variable, creating the variable if it does not exist yet.
	 */
	@Override
	protected final boolean handleResponse(String commandBuf, int source, CommandSource[] frames) {
		int ptr = 0;
		int len = commandBuf.length();

		int command;
		
		CommandSequence reader = new CommandSequence(frames);

		// Each pass needs at least a command byte and a group byte, four hex characters; for
		// example 0105 sets group 5 to 0, 790A sets group 10 to 255, and 020A80 reads a third byte
		// and sets group 10 to 128.
		while (ptr <= len - 4) {
			int group;
			int value = 0;
			try {
				 // Any bad hex stops the whole response with false; values applied by earlier
				 // passes stay applied.
				 command = CBusCommand.parseHexByte(commandBuf.substring(ptr, ptr + 2));
				 group = CBusCommand.parseHexByte(commandBuf.substring(ptr + 2, ptr + 4));
			} catch (NumberFormatException e) {
				SysEvent.logEvent(4, 824, this.eventSource, "bad SAL response: " + commandBuf);
				return false;
			}
			
			// Commands whose top three bits are 101 have their own length and are consumed by
			// handleSalLabel; a negative return means the parse failed.
			if ((command & 0xE0) == 0xA0) {
				ptr = handleSalLabel(commandBuf, command, ptr, source, reader.advance());
				if (ptr < 0) return false;
				continue;
			}

			if (command == 1) {
				value = 0;
				ptr += 4;
			} else if (command == 0x79) {
				value = 255;
				ptr += 4;
			} else if ((command & 0x17) == 2) {
				try {
					value = CBusCommand.parseHexByte(commandBuf.substring(ptr + 4, ptr + 6));
				} catch (StringIndexOutOfBoundsException e) {
					SysEvent.logEvent(4, 824, this.eventSource, "unknown response: " + commandBuf);
					return false;
				} catch (NumberFormatException e) {
					SysEvent.logEvent(4, 824, this.eventSource, "unknown response: " + commandBuf);
					return false;
				}
				ptr += 6;
			} else {
				SysEvent.logEvent(4, 824, this.eventSource, "unknown SAL command: " + commandBuf);
				return false;
			}

			CBusEnableNetworkVariable var;
			if ((var = getVariable(group)) == null) {
				this.variables[group] = new CBusEnableNetworkVariable(group, this);
				if ((var = getVariable(group)) == null) {
					continue;
				}
				logInfo("automatic phantom group created at address " + Integer.toString(group));
			}

			var.applyValue(value, source, reader.advance());
		}
		return true;
	}
	
	@Override
	public final int getChannelCount() {
		return this.maxVariables;
	}
	
	private void restoreState() {
		// Repeats the restore done in isRunnable, but returns early when the directory is missing
		// or can't be listed.
		if (isSaveStateOn()) {
			String enableDir = ProjectManager.getEnableDir();
			File dirFile = new File(enableDir);
			if (!dirFile.isDirectory()) {
				return;
			}

			String prefix = this.network.getNetworkId() + "-" + this.network.networkNumber + "-"
					+ Integer.toString(this.address) + "-";

			String files[] = dirFile.list();
			if (files == null) {
				return;
			}

			int prefixLen = prefix.length();
			for (int i = 0; i < files.length; i++) {
				if (files[i].startsWith(prefix)) {
					byte[] buf = null;
					String valueStr = null;
					int value;
					int groupInt;
					RandomAccessFile fd;
					int fileLen;
					try {
						groupInt = Integer.parseInt((files[i].substring(prefixLen)));
						fd = new RandomAccessFile(new File(enableDir, files[i]), "r");
						fileLen = (int) fd.length();
					} catch (Exception e) { //oops, not a group file...
						continue;
					}
					if (fileLen == 0 || fileLen > 50) {
						try {
							fd.close();
						} catch (IOException e) {
						}
						continue;
					}

					buf = new byte[fileLen];
					
					try {
						fd.readFully(buf);
					} catch (IOException e) {
						continue;
					}

					valueStr = new String(buf);

					try {
						value = Integer.parseInt(valueStr);
					} catch (NumberFormatException e) {
						continue;
					}
					
					if (createVariable(groupInt)) {
						this.variables[groupInt].setState(3);
					logInfo("Restoring state for network variable=" + valueStr);
					this.variables[groupInt].sendEnableSet(value, false, null);
					}
				}
			}

		
		}
	}

	final boolean isSaveStateOn() {
		// Only yes, in any case, turns saving on; the default is no.
		String val = localize("save-state", "no");
		return val.equalsIgnoreCase("yes");
	}

	public static boolean isLegacyMode() {
		String value = UnitSlot.getConfigValue("enable.save-state", "no");
		return value.equalsIgnoreCase("yes");
	}
}
