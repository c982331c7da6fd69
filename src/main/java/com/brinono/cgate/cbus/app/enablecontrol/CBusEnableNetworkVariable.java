/*
 * Represents one enable network variable of an application, identified by its group index. Values
 * heard on the network arrive through applyValue. It records each value as the priority, sets
 * state 3 and logs it. When the application's save-state is on, it also writes the value to a
 * per-variable file named by getStateFile. sendEnableSet goes the other way: it queues a
 * CBusEnableSetCommand and records the value only once sending succeeds. Small hook classes
 * holding this object back the EnableSet and EnableRemove methods and the Level parameter.
 */
package com.brinono.cgate.cbus.app.enablecontrol;

import com.brinono.cgate.cbus.app.CBusBaseApplication;
import com.brinono.cgate.cbus.core.CBusCommandException;
import com.brinono.cgate.project.Project;
import com.brinono.cgate.sys.expose.MethodParameterException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;

import unnamed.AddressResolver;
import unnamed.CommandSource;
import unnamed.ExposedMethod;
import unnamed.IntParameter;
import unnamed.NetworkApplication;
import unnamed.Network2;
import unnamed.ProjectManager;
import unnamed.SalLog;
import unnamed.UnitController;

public class CBusEnableNetworkVariable extends UnitController {
	private ExposedMethod enableSetMethod = new ExposedMethod("EnableSet", "Send an ENABLE SET command to the network", 3,
			new CBusEnableNetworkVariable$EnableSetMethodExposer(this));

	private ExposedMethod enableRemoveMethod;

	IntParameter level;

	public CBusEnableNetworkVariable(int address, NetworkApplication parent) {
		super(address, parent);

		this.methods.register(this.enableSetMethod);
		
		this.enableRemoveMethod = new ExposedMethod("EnableRemove", "Remove all reference to this enable network variable", 3,
				new CBusEnableNetworkVariable$EnableRemoveMethodExposer(this));
		this.methods.register(this.enableRemoveMethod);

		this.level = new IntParameter("Level", "The current level of this network variable", 2, 3,
				new CBusEnableNetworkVariable$LevelExposer(this), 0, 0, 255);
		this.properties.add(this.level);

		this.eventSource.setNameFromId(address, parent, false);
	}

    public final void applyValue(int value, int origin, CommandSource frames) {
        setPriority(value);
        // State 3 here also lets later unforced sendEnableSet calls through.
        setState(3);
        String command = "set";
        String data = Integer.toString(value);
        StringBuilder dat = new StringBuilder().append("set").append(" ");
        dat.append("value=").append(Integer.toString(value));
        dat.append(" ").append("sourceUnit=").append(Integer.toString(origin));
        if (frames != null) {
            dat.append(frames.describe());
        }
        // The line reads like set value=128 sourceUnit=12, with the frame description appended
        // straight after it.
        logWarning(dat.toString());
        SalLog.log(true, this.application.getName2(), command, this.eventSource, data, origin, frames);
		if (((CBusEnableControlApplication) this.application).isSaveStateOn()) {
			File file = getStateFile(this.eventSource.getAddress());
			String val = Integer.toString(value);
			try {
				RandomAccessFile fd = new RandomAccessFile(file, "rw");
				// Truncating first keeps a shorter value clean: writing 5 over a saved 255 would
				// otherwise leave 555.
				fd.setLength(0);
				fd.writeBytes(val);
				
				fd.close();
			} catch (IOException e) {
				((CBusBaseApplication)this.application).logWarning("Unable to write to enable nv file " + file.toString() + "("
						+ e.getMessage() + ")");
			}

		}
    }
    
    public final boolean sendEnableSet(int value, boolean force, CommandSource frames) {
        // Unless forced, nothing is sent while the variable is in any state other than 3, and
        // false is returned.
        if (!isState(3) && !force) {
            return false;
        }
        CBusEnableSetCommand command = new CBusEnableSetCommand(frames);
        command.bind(getMethodsFor(frames), this.application.network);
        command.build(this.application.address, this.index, value);
        try {
            command.send();
        }
        catch (CBusCommandException e) {
            // On a send failure the error text goes to the application's onResponse and the stored
            // priority is left as it was.
            this.application.onResponse(e.getMessage(), frames);
            return false;
        }
        // The priority changes only after send returns without an exception, so a Level read shows
        // the last value accepted for sending.
        setPriority(value);
        return true;
    }
    
    final boolean removeSavedState() {
		File file = getStateFile(this.eventSource.getAddress());
		file.delete();
		
		// Returns true whether or not the file existed or was deleted.
		return true;
	}

	private void saveState(int value) {
		if (((CBusEnableControlApplication) this.application).isSaveStateOn()) {
			File file = getStateFile(this.eventSource.getAddress());
			String val = Integer.toString(value);
			try {
				RandomAccessFile fd = new RandomAccessFile(file, "rw");
				fd.setLength(0);
				fd.writeBytes(val);
				
				fd.close();
			} catch (IOException e) {
				((CBusBaseApplication)this.application).logWarning("Unable to write to enable nv file " + file.toString() + "("
						+ e.getMessage() + ")");
			}

		}
	}
	
	/**
	 * For a key such as //p/254/56/7 the name becomes p-254-56-7, inside the enable directory.
	 */
	public static File getStateFile(String key) {
		//remove leading //
		String testString = key;
		if (key.startsWith("//")) {
			testString = testString.substring(2, testString.length());
		}
		//replace all '/' with '-'
		String fileName = testString.replace('/', '-');
		
		File file = new File(ProjectManager.getEnableDir(), fileName);
		// made on first use: a new working directory has no tag/app/enable, and saving failed
		file.getParentFile().mkdirs();
		
		return file;
	}

	int parseValue(StringTokenizer argBuf) throws MethodParameterException {
		int value = 0;

		// With no token left, the error is Value missing.
		if (!argBuf.hasMoreTokens()) {
			throw new MethodParameterException("Value missing");
		}
		String tok = argBuf.nextToken();
		
		try {
			// If the token is not a number, it is looked up as a project tag. When there is no
			// network or no project, an error is raised.
			value = AddressResolver.parseNumber(tok);
		} catch (NumberFormatException e) {
			Network2 network = this.application.network;
			
			if (network != null) {
				Project project = network.getProject();
				if (project != null) {
					try {
						value = project.getTagValue(tok, this.eventSource.getAddress());
					} catch (NumberFormatException e2) {
						throw new MethodParameterException("Bad value");
					}
				} else {
					throw new MethodParameterException("Bad value");
				}
			} else {
				throw new MethodParameterException("Bad value");
			}
		}

		return (value);
	}
}
