// Stand-in for the Urban Airship SDK (not served here): the arguments an action runs with (nothing runs actions here).
package com.urbanairship.actions;

/**
 * Carries no value or situation, unlike the SDK's.
 */
public class ActionArguments {
}
