/*
 * Lets Gson store android.net.Uri as a plain JSON string. serialize writes the Uri's toString as a
 * primitive, and deserialize hands the element's string straight to Uri.parse.
 */
package com.calletro.util.serialization.adapters;

import android.net.Uri;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class UriAdapter implements JsonDeserializer<Uri>, JsonSerializer<Uri> {

  @Override
  public Uri deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
      throws JsonParseException {
    // Expects a JSON string primitive of the form serialize writes, not an object wrapping the
    // text.
    return Uri.parse(json.getAsString());
  }

  @Override
  public JsonElement serialize(Uri src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.toString());
  }
}
