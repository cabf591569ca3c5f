/*
 * Three static string fields with no methods or locking; each stays null until some code assigns
 * it.
 */
package com.digitalcolor.device;

/**
 * The device facts STA fills in for the game.
 */
public class DeviceInfo {

	public static String model;
	public static String osVersion;
	public static String deviceId;
}
