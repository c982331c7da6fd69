/*
 * Two private static mode checks, both of which always return false.
 */
package unnamed;

public final class FeatureFlags {

	private static boolean isSecureMode(){
		return false;
	}

	private static boolean isTraceEnabled(){
		return false;
	}
	
}
