package com.calletro.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.calletro.app.CustomApplication;
import com.calletro.util.serialization.SerializationUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * This class uses a singleton pattern and offers several set/get functions for the preference saved to the Application
 */
public class PreferenceUtil
{
    /**
     * Instance for the default preference file, used when no file name is given.
     */
    private static PreferenceUtil instance = null;
    /**
     * One instance per named preference file, created lazily and kept for the life of the process.
     */
    private static HashMap<String, PreferenceUtil> instances = new HashMap<String, PreferenceUtil>();
    /**
     * Preference key of the RTL flip behavior flag
     */
	public static final String FLIP_RTL_BEHAVIOR = "flipRTL";
    /**
     * A delimiter string used fo rthe preference save
     */
	public static final String DELIM = ",";
    /**
     * A preference file path
     */
	private String PREF_FILE = null;

	private SharedPreferences sharedPreferences = null;

    private PreferenceUtil () {
		this( null );
    }
  
    private PreferenceUtil( String pref_file )
    {
    	this.PREF_FILE = pref_file;
		// The SharedPreferences handle is taken once at construction, so the application context
		// must already be available when the first instance is created.
		this.sharedPreferences = getSharedPreferences();
	}
    /**
     * Get the singleton instance.
     * <p>
     *     synchronized (PreferenceUtil.class)
     * </p>
     * @return {@link PreferenceUtil} - singleton instance
     */
    public static synchronized PreferenceUtil getInstance() 
    {
          if ( instance == null ) {
        	  instance = new PreferenceUtil();
              
          }
          return instance;
    } 
      
    public static synchronized PreferenceUtil getInstance( String pref_file ) {
    	PreferenceUtil inst = null;
    	// A null or empty file name falls back to the default preference file instead of a file
    	// named "".
    	if ( StringUtil.isEmpty( pref_file ) )
    		inst = getInstance();
    	else {
    		// Guarded by the class lock, so two threads asking for the same file get the same
    		// instance.
    		if ( instances.get( pref_file ) == null ) {
    			instances.put( pref_file, new PreferenceUtil( pref_file ) );
    		}
        	inst = instances.get( pref_file );
    	}
        return inst;
    }

    /**
     * Get the singleton instance; the context parameter is ignored
     * <p>
     *     synchronized (PreferenceUtil.class)
     * </p>
     * @param context the Android context
     * @return {@link PreferenceUtil} - singleton instance
     */
    public static synchronized PreferenceUtil getInstance(Context context )
    {
    	return getInstance();
    }


	/**
     * A function to remove a string preference from the preference file
     * @param key the preference key to be removed
     */
    public void removePref(String key) {
    	Editor editor = getEditor();
    	editor.remove(key);
    	// commit writes synchronously on the calling thread and returns whether it succeeded; the
    	// result is ignored throughout this class.
    	editor.commit();
    }
    /**
     * A function to get an int preference from the preference file
     * @param key the preference key to be retrieved from the preference file
     * @param defaultValue default value to be assigned if preference value is null
     */
    public int getIntPref(String key, int defaultValue) {
   		return sharedPreferences.getInt(key, defaultValue);
    }
    /**
     * A function to set an int preference to be stored in the preference file
     * @param key the preference key to be stored in the preference file
     * @param value the preference value 
     */
    public void setIntPref(String key, int value) {
    	Editor editor = null;
    	editor = getEditor();
    	editor.putInt(key, value);
    	editor.commit();
    }
    /**
     * A function to get a float preference from the preference file
     * @param key the preference key to be retrieved from the preference file
     * @param defaultValue default value to be assigned if preference value is null
     */
    public float getFloatPref(String key, float defaultValue) {
  		return sharedPreferences.getFloat(key, defaultValue);
    }
    /**
     * A function to set a float preference to be stored in the preference file
     * @param key the preference key to be stored in the preference file
     * @param value the preference value 
     */
    public void setFloatPref(String key, float value) {
    	Editor editor = null;
    	editor = getEditor();    	
    	editor.putFloat(key, value);
    	editor.commit();
    }
    /**
     * A function to get a boolean preference from the preference file
     * @param key the preference key to be retrieved from the preference file
     * @param defaultValue default value to be assigned if preference value is null
     */
    public boolean getBooleanPref(String key, boolean defaultValue) {
  		return sharedPreferences.getBoolean(key, defaultValue);
    }
    /**
     * A function to set boolean preference to be stored in the preference file
     * @param key the preference key to be stored in the preference file
     * @param value the preference value 
     */
    public void setBooleanPref(String key, boolean value) {
    	Editor editor = null;
    	editor = getEditor();    	
    	editor.putBoolean(key, value);
    	editor.commit();
    }
    /**
     * A function to get a string preference from the preference file
     * @param key the preference key to be retrieved from the preference file
     * @param defaultValue default value to be assigned if preference value is null
     */
    public String getStringPref(String key, String defaultValue) {
    	return sharedPreferences.getString(key, defaultValue);
    }
    /**
     * A function to set a string preference to be stored in the preference file
     * @param key the preference key to be stored in the preference file
     * @param value the preference value 
     */
    public void setStringPref(String key, String value) {
    	Editor editor = getEditor();
    	editor.putString(key, value);
        editor.commit();
    }
    /**
     * A function to get a long preference from the preference file
     * @param key the preference key to be retrieved from the preference file
     * @param defaultValue default value to be assigned if preference value is null
     */
    public long getLongPref(String key, long defaultValue) {
    	return sharedPreferences.getLong(key, defaultValue);
    }
    /**
     * A function to set a long preference to be stored in the preference file
     * @param key the preference key to be stored in the preference file
     * @param value the preference value 
     */
    public void setLongPref(String key, long value) {
    	Editor editor = getEditor();
        editor.putLong(key, value);
        editor.commit();
    }
	/**
	 * A function to delete all values associated with a Key
	 * @param key the preference key to be deleted from the preference file
	 */
    public void deleteValue(String key) {
    	getEditor().remove(key).commit();
    }

	/**
	 * A function to delete all data stored in the preference file
	 */
	public void deleteAllData() {
		// Clears only this instance's preference file; other named files are untouched.
		getEditor().clear().commit();
	}

    /**
     * Returns a Map of all saved preferences from the preference file
     */	    
	public Map<String, ?> getAll() {
		return sharedPreferences.getAll();
	}
	/**
     * Get a String array preference from the preference file using a default comma delimiter.
     * <p>
     *     DELIM delimiter comma string is used (",")
     * </p>
     * @param key the preference key to be retrieved
     * @param defaultValue the default value to be returned if the preference key has not been set
     * @return String array of the retrieved preference
     */
	public String[] getStringArrayPref(String key, String[] defaultValue) {
		return getStringArrayPref(key, defaultValue, DELIM);
    }
	
	/**
	 * Set a String array preference our of a String array using a default comma delimiter.
     * <p>
     *     DELIM delimiter comma string is used (",")
     * </p>
	 * @param key the preference key
	 * @param value the preference value (String array)
	 */
	public void setStringArrayPref(String key, String[] value) {
		setStringArrayPref(key, value, DELIM);
	}
	
	public String[] getStringArrayPref(String key, String[] defaultValue, String delim) {
		String result = getStringPref(key, null);
		// An empty stored string is treated like a missing key and yields the default.
		if (result != null && result.length() > 0) {
			// The delimiter is a regular expression for split, so characters such as "." or "|"
			// need escaping; trailing empty elements are dropped, e.g. "a,b," gives two elements.
			String[] arrayResult = result.split(delim);
			return arrayResult;
		}		
		return defaultValue;
	}
	
	public void setStringArrayPref(String key, String[] value, String delim) {
		// A null array leaves the stored value unchanged rather than removing it.
		if (value != null) {
			String resultString = "";
			for (int i = 0; i < value.length; i++) {
				if (i > 0) {
					resultString += delim;
				}
				// Elements are not escaped, so an element containing the delimiter splits into
				// extra elements on read, e.g. {"a,b"} reads back as {"a","b"}.
				resultString += value[i];
			}
			
			setStringPref(key, resultString);
		}
	}

	/**
	 * @return Reference to the SharedPreferences object using the private class preference file.
	 * <p>
	 *     If PREF_FILE is null,
	 *     getDefaultSharedPreferences(getContext())
	 *     else
	 *     getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE)
	 * </p>
	 */
	public SharedPreferences getSharedPreferences() {
		// A null file name means the app's default shared preferences; otherwise a private file of
		// that name.
		if ( PREF_FILE == null ) {
			return PreferenceManager.getDefaultSharedPreferences(getContext());
		}
		return getContext().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}
	/**
	 * @return Reference to the preference Editor object using the private class SharedPreferences object - sharedPreferences.
	 */
	public Editor getEditor() {
		return this.sharedPreferences.edit();
	}

	/**
	 * @return Reference to the Context of the Application.
	 */
	public Context getContext()
	{
		return CustomApplication.getAppContext();
	}

	/**
	 * Serialize any Serializable preference and save using it using any preference string key.
	 * @param element the preference to be serialized and saved
	 * @param prefKey the preference key to be associated with the preference value
	 * @param <T> any preference (object) extending Serializable
	 */
	public <T extends Serializable> void setSerializableElement(T element, String prefKey) {
		this.setStringPref(prefKey, SerializationUtils.toJson(element));
	}
	/**
	 * A function to get a serialized Serializable preference from the preference file
	 * @param type the expected object type
	 * @param prefKey the preference key to be retrieved from the preference file
	 * @param <T> any preference (object) type to be retrieved
	 */
	public <T extends Serializable> T getSerializableElement(Type type, String prefKey) {
		// A missing key is read as "", and what fromJson returns for that is up to
		// SerializationUtils.
		String userJsonString = this.getStringPref(prefKey, "");
		// Unchecked cast: a wrong type only fails where the caller uses the result.
		return (T) SerializationUtils.fromJson(userJsonString, type);
	}

}
