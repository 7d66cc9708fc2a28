/*
 * Deserializes collection-like models by turning the JSON "type" string into a fully qualified
 * model class name and delegating to Gson's context with that class. Objects without a "type"
 * member are read as APCollection.
 */
package com.calletro.util.serialization;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class CollectionInterfaceAdapter<T> extends InterfaceAdapter<T> {

	public static final String TAG = "CollectionInterfaceAdapter";

	// this enum is mapped to supported models as represent the "type" value in server result JSON.
	private enum APModelTypes{
		Collection,
		ItemList,
		Category,
		VodItem,
		Channel,
		Program
	}

	@Override
	public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
		// Defaults to APCollection when the object carries no "type" member.
		Type actualType = null;

		JsonObject jsonObject = (JsonObject) jsonElement;

		// The element must be a JSON object for this cast and lookup to work.
		if (jsonObject.has("type")){
			JsonElement typeJsonElement = get(jsonObject, "type");
			String typeStringValue = typeJsonElement.getAsString();
			String apClassName = resolveClassName(typeStringValue);

			Log.d(TAG, "Deserializing type " +type.getClass().getSimpleName()+" :: "+apClassName);

			actualType = getActualType(apClassName);
		}else{
			actualType = getActualType("com.calletro.model.APCollection");
		}

		return jsonDeserializationContext.deserialize(jsonElement, actualType);
	}

	/**
	 * Wraps ClassNotFoundException so that callers only have to handle JsonParseException.
	 */
	private Type getActualType(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new JsonParseException(e);
		}
	}

	/**
	 * Example: "ItemList" becomes "com.calletro.model.APItemListCollection". An unrecognised
	 * string such as "itemlist" makes valueOf throw IllegalArgumentException, not
	 * JsonParseException. Every constant has a case, so a recognised input is never returned
	 * unchanged.
	 */
	private String resolveClassName(String typeString){
		APModelTypes type = APModelTypes.valueOf(typeString);

		switch (type){
			case Collection:
				typeString = "com.calletro.model.APCollection";
				break;
			case ItemList:
				typeString = "com.calletro.model.APItemListCollection";
				break;
			case Category:
				typeString = "com.calletro.model.APCategory";
				break;
			case Channel:
				typeString = "com.calletro.model.APChannel";
				break;
			case Program:
				typeString = "com.calletro.model.APProgram";
				break;
			case VodItem:
				typeString = "com.calletro.model.APVodItem";
				break;
		}

		return typeString;
	}


}
