package com.calletro.util.facebook.permissions;

/**
 * The permission sets a Facebook action may ask for; FacebookUtil maps each to its APFBPermissions.
 */
public enum APPermissionsType {
	/**
	 * One constant per permission set that an action can request.
	 */
	Basic, Feed, Player, OpenGraph, Custom
}
