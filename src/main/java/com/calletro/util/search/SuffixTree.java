/*
 * Builds a case-insensitive substring index over item titles. addWord inserts every suffix of a
 * title into a character trie, and each node stores, keyed by id, the items whose paths pass
 * through it. Walking the query's characters from the root therefore ends on a node that holds
 * every item whose title contains the query.
 */
package com.calletro.util.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SuffixTree {
	public SuffixTree.SuffixNode _root = new SuffixNode();

	public void addWord(SearchableItem item) {
		String title = item._title;
		// For the title "Ab" this inserts "Ab" and then "b"; an empty title inserts nothing.
		while(!title.equals("")) {
			_root.insert(title, item);
			title = title.substring(1);
		}
	}


	public Collection<SearchableItem> findSubword(String word) {
		return _root.collectMatches(word);
	}

	private class SuffixNode {
		public HashMap<Character, SuffixNode> children;
		public HashMap<String,SearchableItem> itemsById;

		public SuffixNode() {
			children = new HashMap<Character, SuffixNode>();
			itemsById = new HashMap<String,SearchableItem>();
		}

		public void insert(String word, SearchableItem item) {
			// Keyed by id, so an item that reaches a node through two suffixes is stored once, and
			// a later item with the same id replaces the earlier one.
			itemsById.put(item._id, item);
			if(word.equals("")) return;

			// Lowercasing both here and in collectMatches is what makes matching case-insensitive.
			char head = Character.toLowerCase(word.charAt(0));
			String tail = word.substring(1);
			SuffixNode child = children.get(head);
			if(child == null) {
				child = new SuffixNode();
			}
			children.put(head, child);
			child.insert(tail, item);
		}

		public Collection<SearchableItem> collectMatches(String word) {
			if(word.equals("")) {
				// An empty query at the root returns every indexed item.
				return itemsById.values();
			} else {
				char head = Character.toLowerCase(word.charAt(0));
				String tail = word.substring(1);
				SuffixNode child = children.get(head);
				if(child == null) {
					return new ArrayList<SearchableItem>();
				} else {
					return child.collectMatches(tail);
				}
			}
		}
	}
}
