package com.brinono.cgate.cbus.app;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Records learnt pairs. A repeated pair is ignored, a conflicting pair is stored as invalid, and a
 * new pair is stored as valid.
 */
public class LearnDifferenceMap {
	// Collects learnt source/target pairs and classifies them against each other.

	public LearnDifferenceMap() {

	}

	public final void record(int source, int target) {
		boolean foundX, foundY;
		foundX = false;
		foundY = false;
		Enumeration differenceEnum = this.differences.elements();
		while (differenceEnum.hasMoreElements()) {
			Object nextElement = differenceEnum.nextElement();
			LearnDifference learnDiff = (LearnDifference) nextElement;
			// foundX = true if this pair of x,y matches an existing x,y record
			// foundY = true if exactly one of x,y matches an existing x,y record
			switch (learnDiff.compare(source, target)) {
				// A conflict takes priority even when an exact match also exists, so the pair is
				// still added as invalid.
				case 1:	foundY = true;
					break;
				case 2: foundX = true;
					break;
			}
		}
		// A conflicting pair is added as invalid, an unknown pair as valid
		if (foundY) {
			this.differences.add(new LearnDifference(source, target, false));
		} else if (foundX == false) {
			this.differences.add(new LearnDifference(source, target, true));
		}
	}

	/**
	 * Only valid pairs whose source differs from the target are pending; identity pairs are never
	 * reported.
	 */
	public final Vector getPending() {
		Vector pending = new Vector();
		Enumeration differenceEnum = this.differences.elements();
		while (differenceEnum.hasMoreElements()) {
			LearnDifference learnDiff = (LearnDifference) differenceEnum.nextElement();
			if (learnDiff.isDifferent()) {
				pending.add(learnDiff);
			}
		}
		return pending;
	}

	public String toString() {
		String output = "";
		Enumeration differenceEnum = this.differences.elements();
		while (differenceEnum.hasMoreElements()) {
			LearnDifference learnDiff = (LearnDifference) differenceEnum.nextElement();
			if (learnDiff.isDifferent()) {
				output += learnDiff.toString();
			}
		}
		return output;
	}

	private Vector differences = new Vector();

}
