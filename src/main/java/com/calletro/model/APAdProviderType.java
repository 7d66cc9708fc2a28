/*
 * Lists the kinds of ad provider that APAdProvider.type can hold.
 */
package com.calletro.model;

public enum APAdProviderType {
	Google,
	Calletro,
	Custom,
	UIBuilder
}
