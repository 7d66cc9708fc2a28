/*
 * Converts APAtomEntry.Type to and from a JSON object whose single "value" field holds the type's
 * text, for use as a Gson adapter. serialize writes toString under "value", and deserialize reads
 * that field back and passes it to fromStr, so a value round-trips only when fromStr accepts what
 * toString produced.
 */
package com.calletro.util.serialization.adapters;

import com.calletro.atom.model.APAtomEntry;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class AtomTypeAdapter implements JsonDeserializer<APAtomEntry.Type>,
    JsonSerializer<APAtomEntry.Type> {


  @Override
  public APAtomEntry.Type deserialize(JsonElement json,
      Type type,
      JsonDeserializationContext context) throws JsonParseException {
    // Gson throws here if the element is not an object. A missing "value" field makes get return
    // null, and getAsString then fails on it.
    String value = json.getAsJsonObject().get("value").getAsString();
    return APAtomEntry.Type.fromStr(value);
  }

  @Override
  public JsonElement serialize(APAtomEntry.Type type, Type t,
      JsonSerializationContext context) {
    JsonObject obj = new JsonObject();
    obj.addProperty("value", type.toString());
    return obj;
  }
}
