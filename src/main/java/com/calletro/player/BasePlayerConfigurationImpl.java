/*
 * Concrete player configuration that adds nothing to BasePlayerConfiguration's defaults.
 */
package com.calletro.player;

public class BasePlayerConfigurationImpl extends BasePlayerConfiguration {
}
