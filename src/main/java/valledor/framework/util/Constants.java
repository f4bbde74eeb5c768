/*
 * Holds the global debug-log switch, a static flag that is off by default.
 */
package valledor.framework.util;

public class Constants {
	/**
	 * MyLogger writes its debug and verbose lines only while this is true.
	 */
	public static boolean sIsDebugLog = false;
}
