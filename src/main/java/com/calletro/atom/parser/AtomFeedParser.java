/*
 * Declares the contract for turning an Atom feed string into an APAtomFeed.
 */
package com.calletro.atom.parser;

import com.calletro.atom.model.APAtomFeed;

public interface AtomFeedParser {
	APAtomFeed parseFeed(String feed);
}
