/*
 * Lets Gson store a value declared by an interface or abstract type together with its runtime
 * class, so reading it back builds that class instead of failing on the abstract type. serialize
 * wraps the value and deserialize unwraps it, and both hand the inner value to the Gson context.
 * get is the shared lookup that turns a missing member into a parse error.
 */
package com.calletro.util.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for interface or abstract typed values: writes {"type": <concrete class name>,
 * "data": <value>} and reads the value back as that class.
 */
public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

	@Override
	public JsonElement serialize(T object, Type interfaceType, JsonSerializationContext context) {
		JsonObject wrapper = new JsonObject();
		// getName gives the binary class name, for example Outer$Inner for a nested class, which
		// is the form Class.forName accepts in deserialize.
		wrapper.addProperty("type", object.getClass().getName());
		wrapper.add("data", context.serialize(object));
		return wrapper;
	}

	@Override
	public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
		JsonObject wrapper = (JsonObject) jsonElement;
		String className = get(wrapper, "type").getAsString();
		try {
			// The class is loaded by the name read from the JSON. A name that is not on the
			// classpath becomes the JsonParseException below.
			return context.deserialize(get(wrapper, "data"), Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new JsonParseException(e);
		}
	}

	/**
	 * The member, or a JsonParseException when it is missing.
	 */
	protected JsonElement get(JsonObject wrapper, String memberName) {
		JsonElement element = wrapper.get(memberName);
		if (element == null) {
			throw new JsonParseException("no '" + memberName + "' member found in what was expected to be an interface wrapper");
		}
		return element;
	}
}
