/*
 * Converts between JSON and a base type's subtypes by picking a Gson delegate adapter from a
 * "type" label, falling back to APAtomEntry for labels that are not known. Subtypes are registered
 * through the fluent registerSubtype calls before Gson invokes create, which copies the
 * label/class maps into per-adapter lookup tables. Reading finds the label either on the object
 * itself or inside a "data" wrapper, and hands the unwrapped object to the delegate. Writing
 * chooses the delegate by the value's exact runtime class.
 */
package com.calletro.util.serialization;

import com.calletro.atom.model.APAtomEntry;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class APFeedRuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

	/**
	 * Label under which the constructor pre-registers APAtomEntry; because it is already in the
	 * map, passing this label to registerSubtype always throws.
	 */
	private static final String DEFAULT_TYPE = "default_type";


	private final Class<?>                        baseType;
	/**
	 * These two maps are kept as exact inverses of each other; insertion order is preserved, so
	 * create builds its delegates in registration order.
	 */
	private final Map<String, Class<?>>          labelToSubtype   = new LinkedHashMap<String, Class<?>>();
	private final Map<Class<?>, String>          subtypeToLabel   = new LinkedHashMap<Class<?>, String>();

	private APFeedRuntimeTypeAdapterFactory(Class<?> baseType) {
		if (baseType == null) {
			throw new NullPointerException();
		}
		this.baseType = baseType;
		labelToSubtype.put(DEFAULT_TYPE, APAtomEntry.class);
		subtypeToLabel.put(APAtomEntry.class, DEFAULT_TYPE);
	}


	public static <T> APFeedRuntimeTypeAdapterFactory<T> of(Class<T> baseType) {
		return new APFeedRuntimeTypeAdapterFactory<T>(baseType);
	}


	/**
	 * Both the class and the label must be new to this factory. Registering APAtomEntry itself
	 * fails, since the constructor already holds it. Returns this so calls can be chained.
	 */
	public APFeedRuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
		if (type == null || label == null) {
			throw new NullPointerException();
		}
		if (subtypeToLabel.containsKey(type) || labelToSubtype.containsKey(label)) {
			throw new IllegalArgumentException("types and labels must be unique");
		}
		labelToSubtype.put(label, type);
		subtypeToLabel.put(type, label);
		return this;
	}

	/**
	 * Registers {@code type} identified by its {@link Class#getSimpleName simple name}.
	 *
	 * @throws IllegalArgumentException if either {@code type} or its simple name
	 *     have already been registered on this type adapter.
	 */
	public APFeedRuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type) {
		return registerSubtype(type, type.getSimpleName());
	}

	@Override
	public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
		// Matches only the exact raw type, so a request for a subtype such as APAtomFeed gets null
		// here and Gson falls through to its other factories.
		if (type.getRawType() != baseType) {
			return null;
		}

		// These tables are built on each create call, so the returned adapter only sees subtypes
		// registered before Gson asked for it.
		final Map<String, TypeAdapter<?>> labelToTypeAdapter = new LinkedHashMap<String, TypeAdapter<?>>();
		final Map<Class<?>, TypeAdapter<?>> subtypeToTypeAdapter = new LinkedHashMap<Class<?>, TypeAdapter<?>>();
		for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
			// getDelegateAdapter skips this factory, which is what lets the entry for APAtomEntry
			// (also the base type in SerializationUtils) resolve to Gson's next adapter instead of
			// recursing into this one.
			TypeAdapter<?> typeAdapter = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
			labelToTypeAdapter.put(entry.getKey(), typeAdapter);
			subtypeToTypeAdapter.put(entry.getValue(), typeAdapter);
		}

		// The nullSafe wrapper writes JSON null for a null value and returns null for JSON null,
		// so read and write never see null.
		return new TypeAdapter<R>() {
			@Override public R read(JsonReader reader) throws IOException {
				// The parsed element must be a JSON object; the cast fails on arrays or
				// primitives.
				JsonElement jsonElement = Streams.parse(reader);
				// For {"data":{"type":"feed",...}}, both the label lookup and the delegate parse
				// use the inner object, and the outer wrapper's other members are dropped.
				JsonElement labelJsonElement = ((JsonObject) jsonElement).has("data") ?
						get((JsonObject) jsonElement, "data") : jsonElement;

				JsonElement typeJsonElement = labelJsonElement.getAsJsonObject().get("type");

				// Accepts either "type":"feed" or "type":{"value":"feed"}; an object without
				// "value" ends up null and is rejected just below.
				if (typeJsonElement != null && typeJsonElement.isJsonObject()){
					typeJsonElement = typeJsonElement.getAsJsonObject().get("value");
				}

				if (typeJsonElement == null) {
					throw new JsonParseException("cannot deserialize " + baseType
							+ " because it does not define a field named type");
				}

				String typeString = typeJsonElement.getAsString();
				TypeAdapter<?> typeAdapter;
				// An unknown label, such as "entry", uses the APAtomEntry delegate registered
				// under DEFAULT_TYPE instead of failing.
				if (labelToTypeAdapter.containsKey(typeString)){
					typeAdapter = labelToTypeAdapter.get(typeString);
				} else {
					typeAdapter = labelToTypeAdapter.get(DEFAULT_TYPE);
				}
				if (typeAdapter == null) {
					throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
							+ typeString + "; did you forget to register a subtype?");
				}
				return (R) typeAdapter.fromJsonTree(labelJsonElement);
			}

			@Override public void write(JsonWriter out, R value) throws IOException {
				// Lookup is by exact class, so an instance of an unregistered subclass of a
				// registered type throws even though its parent is known.
				Class<?> srcType = value.getClass();
				String label = subtypeToLabel.get(srcType);
				@SuppressWarnings("unchecked") // registration requires that subtype extends T
				TypeAdapter<R> delegate = (TypeAdapter<R>) subtypeToTypeAdapter.get(srcType);
				if (delegate == null) {
					throw new JsonParseException("cannot serialize " + srcType.getName()
							+ "; did you forget to register a subtype?");
				}
				// The delegate's tree is written unchanged; no label member is added here.
				JsonObject jsonObject = delegate.toJsonTree(value).getAsJsonObject();
				Streams.write(jsonObject, out);
			}
		}.nullSafe();
	}

	/**
	 * Throws JsonParseException instead of returning null when the member is missing; read calls
	 * it only after checking has("data").
	 */
	protected JsonElement get(JsonObject jsonObject, String memberName) {
		JsonElement memberValue = jsonObject.get(memberName);
		if (memberValue == null) {
			throw new JsonParseException("no '" + memberName + "' member found in what was expected to be an interface wrapper");
		}

		return memberValue;
	}
}
