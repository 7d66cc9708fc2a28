/*
 * Holds one shared Gson instance with the app's interface and runtime-type adapters registered,
 * and routes every JSON helper here through it. registerSerializationAdapters can also configure
 * another GsonBuilder the same way. Separate helpers turn objects to and from bytes with standard
 * Java object serialization.
 */
package com.calletro.util.serialization;

import android.net.Uri;

import com.calletro.activities.base.interfaces.APBaseActivityLifeCycleListenerI;
import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.atom.parser.AtomFeedParser;
import com.calletro.model.interfaces.Collectable;
import com.calletro.player.BasePlayerConfiguration;
import com.calletro.util.UrlScheme.UrlSchemeAtomHandlerI;
import com.calletro.util.UrlScheme.UrlSchemePolicyI;
import com.calletro.util.epg.ProgramReminderDialogConfigurationI;
import com.calletro.util.epg.ProgramReminderHandlerI;
import com.calletro.util.serialization.adapters.AtomTypeAdapter;
import com.calletro.util.serialization.adapters.UriAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;

public class SerializationUtils {


    /**
     * Built on the first getGson call and reused after that; because it is protected, a subclass
     * or a class in this package can assign it first, and its instance is then used instead.
     */
    protected static Gson gson;

    public static <T> T fromJson(String value, Class<T> classOfT) throws JsonSyntaxException{
        return getGson().fromJson(value, classOfT);
    }

    public static <T> T fromJson(String value, Type typeOfT) throws JsonSyntaxException{
        return getGson().fromJson(value, typeOfT);
    }

    public static String toJson(Object src){
        return getGson().toJson(src);
    }

    public static String toJson(Object src, Type typeOfSrc){
        return getGson().toJson(src, typeOfSrc);
    }

    /**
     * Example: an object serialized as {"a":1,"b":2} with node "a" returns "1"; with node "c" the
     * whole JSON is returned. The source must serialize to a JSON object, or getAsJsonObject
     * throws.
     */
    public static String toJsonNode(Object src, String node){
        JsonElement jsonElement = getGson().toJsonTree(src);

        if (jsonElement.getAsJsonObject().has(node)){
            return jsonElement.getAsJsonObject().get(node).toString();
        } else {
            return jsonElement.toString();
        }
    }

    /**
     * Adds adapters to the builder it is given and returns that same builder. Interface-typed
     * fields get InterfaceAdapter instances.
     */
    public static GsonBuilder registerSerializationAdapters(GsonBuilder gsonBuilder){
        gsonBuilder.registerTypeAdapter(UrlSchemePolicyI.class, new InterfaceAdapter<UrlSchemePolicyI>());
        gsonBuilder.registerTypeAdapter(APBaseActivityLifeCycleListenerI.class, new InterfaceAdapter<APBaseActivityLifeCycleListenerI>());
        gsonBuilder.registerTypeAdapter(ProgramReminderHandlerI.class, new InterfaceAdapter<ProgramReminderHandlerI>());
        gsonBuilder.registerTypeAdapter(ProgramReminderDialogConfigurationI.class, new InterfaceAdapter<ProgramReminderDialogConfigurationI>());
        gsonBuilder.registerTypeAdapter(AtomFeedParser.class, new InterfaceAdapter<AtomFeedParser>());
        gsonBuilder.registerTypeAdapter(Serializable.class, new InterfaceAdapter<Serializable>());
        gsonBuilder.registerTypeAdapter(Collectable.class, new InterfaceAdapter<Collectable>());
        gsonBuilder.registerTypeAdapter(UrlSchemeAtomHandlerI.class, new InterfaceAdapter<UrlSchemeAtomHandlerI>());
        // Lets the player configuration add its own adapters to the same builder.
        BasePlayerConfiguration.registerSerializationAdapters(gsonBuilder);
        gsonBuilder.registerTypeAdapter(APAtomEntry.Type.class, new AtomTypeAdapter())
                .registerTypeAdapter(Uri.class, new UriAdapter());
        // APAtomEntry values labelled "feed" are read as APAtomFeed; any other label is read as a
        // plain APAtomEntry through the factory's fallback.
        gsonBuilder.registerTypeAdapterFactory(APFeedRuntimeTypeAdapterFactory.of(APAtomEntry.class).registerSubtype(APAtomFeed.class, "feed"));

        return gsonBuilder;
    }

    /**
     * obj and everything it references must implement Serializable, or writeObject throws
     * NotSerializableException.
     */
    public static byte[] javaSerialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // Closing flushes the object stream's buffered data into bos; reading the bytes before
        // this step could return incomplete output.
        oos.close();
        return bos.toByteArray();
    }

    /**
     * Expects bytes produced by javaSerialize. The caller has to cast the result, and the classes
     * in the stream must be loadable, otherwise ClassNotFoundException is thrown.
     */
    public static Object javaDeserialize(byte[] byteData) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream (byteData);
        ObjectInputStream ois = new ObjectInputStream(bis);
        Object myObject = ois.readObject();
        ois.close();
        return myObject;
    }

    /**
     * Creates the Gson with all adapters from registerSerializationAdapters on the first call;
     * later calls return the cached instance.
     */
    public static Gson getGson(){
        if(gson == null) {
            GsonBuilder builder = new GsonBuilder();
            registerSerializationAdapters(builder);
            gson = builder.create();
        }
        return gson;
    }

}
