package cn.cmgame.billing.api;

/**
 * Stand-in for the result codes of China Mobile's game-base SDK.
 */
public class BillingResult {
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int CANCELLED = 3;
}
