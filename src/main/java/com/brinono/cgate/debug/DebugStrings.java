package com.brinono.cgate.debug;

import java.util.ArrayList;

/**
 * Object to hold a list of strings.
 */
public class DebugStrings extends ArrayList {

	private static final long serialVersionUID = 7192493797266001751L;

	// ===============================================================================
	// indent()
	// Returns a new list based on this one, but indented by one tab ("  ").
	// ===============================================================================
	public final DebugStrings indent() {
		return indentBy(1);
	}

	// ===============================================================================
	// indentBy(int)
	// Returns a new list based on this one, but indented by tabCount tabs ("  ").
	// ===============================================================================
	public final DebugStrings indentBy(int tabCount) {
		DebugStrings out_indented = new DebugStrings();
		String line;
		int iLoop;
		// Each string is copied into a new list, so this list is left unchanged.
		for (String in_line : (Iterable<String>) this) {
			line = in_line;
			for (iLoop = 0; iLoop < tabCount; ++iLoop) {
				// Each pass adds two spaces, so tabCount 3 turns "x" into six spaces then "x";
				// zero or a negative count copies the lines unchanged.
				line = new StringBuilder().append("  ").append(line).toString();
			}
			out_indented.add(line);
		}
		return out_indented;
	}
}
