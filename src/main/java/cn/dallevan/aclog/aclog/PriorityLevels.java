/*
 * Defines the two priority values; getPriorities returns a new array on each call.
 */
package cn.dallevan.aclog.aclog;

public class PriorityLevels {

	public final static int PRIORITY_LOW = 1;
	public final static int PRIORITY_HIGH = 2;

	public static int[] getPriorities() {
		return new int[] { PRIORITY_LOW, PRIORITY_HIGH };
	}

}
