package com.calletro.stars.commons.model;

import java.util.HashMap;

/**
 * A timeline's feed customizations, by key.
 */
public class APFeedCustomization extends HashMap<String, Object> {
}
