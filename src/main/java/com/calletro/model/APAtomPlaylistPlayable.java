/*
 * Both constructors set isList to true after the parent constructor runs, which marks the entry as
 * a list.
 */
package com.calletro.model;

import com.calletro.atom.model.APAtomEntry;

public class APAtomPlaylistPlayable extends APAtomEntry.APAtomEntryPlayable{
	
	public APAtomPlaylistPlayable(){
		super();
		isList = true;
	}
	
	public APAtomPlaylistPlayable(APAtomEntry original){
		super(original);
		isList = true;
	}
}
