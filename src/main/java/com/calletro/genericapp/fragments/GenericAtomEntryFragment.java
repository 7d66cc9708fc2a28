/*
 * Holds an atom entry that callers pass in the arguments bundle under "gallery_entry_key" and
 * exposes it to subclasses as mAtomEntry. It also offers a static check that parses a JSON string
 * and reports whether it describes an audio entry. The view and activity callbacks only delegate
 * to the base Fragment.
 */
package com.calletro.genericapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.util.serialization.SerializationUtils;

public class GenericAtomEntryFragment extends Fragment {
	public final static String TAG = "GenericAtomEntryFragment";
	protected APAtomEntry mAtomEntry;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) 
		{
			// mAtomEntry stays null when there are no arguments or the key is absent.
			mAtomEntry = (APAtomEntry) bundle.getSerializable("gallery_entry_key");
		  }

		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The base Fragment's default returns null, so this class shows no UI unless a subclass
		// supplies a view.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		
		return v;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}
	
	public static boolean isAudioEntry(String atomEntry){
		APAtomEntry entry;
		try {
			// Returns true only for a non-null parsed entry whose isAudio is true; a parse
			// exception is logged and gives false.
			entry = SerializationUtils.fromJson(atomEntry, APAtomEntry.class);
			if (entry != null && entry.isAudio()) {
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to parse isAudioEntry " + e.getMessage());
		}
		return false;
		
	}
}
