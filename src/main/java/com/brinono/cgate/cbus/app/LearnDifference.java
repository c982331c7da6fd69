package com.brinono.cgate.cbus.app;

/**
 * One learnt source/target pair; valid becomes false once a conflicting pair is seen.
 */
public class LearnDifference {
	// Learn mode CBus unit group comparison class
	public int source;
	public int target;
	boolean valid = true;
	private static int RESULT_NONE = 0;
	private static int RESULT_MISMATCH = 1;
	private static int RESULT_MATCH = 2;
	public LearnDifference(int x, int y, boolean flag) {
		source = x;
		target = y;
		valid = flag;
	}

	/**
	 * A pair conflicts when exactly one side matches this record, which also marks this record
	 * invalid as a side effect. A pair that matches both sides is a duplicate.
	 */
	public final int compare(int x, int y) {
		// Return ( 0 = no action, 1 = mismatch-pair, 2 = matched pair )
		boolean matchX = false;
		boolean matchY = false;
		if (source == x) {
			matchX = true;
		}
		if (target == y) {
			matchY = true;
		}

		if (matchX && (matchY == false) || (matchX == false && matchY)) {
			valid = false;
			return RESULT_MISMATCH;
		} else if (matchX) {
			return RESULT_MATCH;
		}
		return RESULT_NONE;
	}

	public final boolean isDifferent() {
		// A difference is a valid pair whose source and target are not equal
		if (valid && source != target) {
			return true;
		}
		return false;
	}

	public final int getSource() {
		return source;
	}

	public final int getTarget() {
		return target;
	}

	@Override
	public String toString() {
		String output = "";
		output = Integer.toString(source) + (valid ? "c" : "x") + Integer.toString(target) + " ";
		return output;
	}

}
