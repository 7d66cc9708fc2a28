/*
 * Serves as ConnectionManager's HTTP client and answers each GET from bodies by matching the end
 * of the URL path, so EPG screens load channel and program data without a network; every other
 * method fails with a 404. install seeds the account, user profile, home screen, toolbar data and
 * single-channel properties, and registers bodies for the channel-order category and the two
 * channels. The static helpers build program JSON at times relative to now or today, format times
 * as the server does, pump the main looper until a condition holds, and read rows and texts from
 * views.
 */
package com.calletro.genericapp.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Activity;

import com.calletro.genericapp.viewholders.ChannelHolder;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.google.gson.GsonBuilder;
import com.calletro.genericapp.zapp_root.ZappNavigationDataManager;
import com.calletro.zapproot.toolbar.ToolbarManager;
import com.calletro.model.APAccount;
import com.calletro.model.APChannel;
import com.calletro.model.APEndUserProfile;
import com.calletro.util.AppData;
import com.calletro.util.exception.APException;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.server.ConnectionManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** Answers the loaders' GETs by the end of their path, as the backend would, without a network. */
public class EpgBackend implements ConnectionManager.HttpClientContract {

    /**
     * One minute in milliseconds, used to offset times from now.
     */
    static final long MINUTE = 60_000L;

    /**
     * Keeps insertion order, so when two keys both end a path, the one put first wins. Putting an
     * existing key again replaces its body and keeps its place, which lets tests override what
     * install registered.
     */
    public final Map<String, String> bodies = new LinkedHashMap<>();

    /**
     * Installs this backend, an account with channels 1 and 2 (ordered by category "channels") and the state the
     * start leaves: a user profile, a home screen and the toolbar's navigation data.
     */
    public static EpgBackend install() {
        EpgBackend backend = new EpgBackend();
        // The backend is given for both of init's arguments and is installed before any state is
        // set.
        ConnectionManager.init(backend, backend);
        // The account's extensions are a JSON string inside the JSON, naming channels as the
        // category that orders the channels; that name is the one the category body below is
        // registered under.
        APAccount account = SerializationUtils.fromJson("{\"id\":\"acc1\",\"extensions\":"
                + "\"{\\\"channels_order_category_id\\\":\\\"channels\\\"}\",\"channels\":["
                + "{\"id\":\"1\",\"name\":\"Calletro Live\",\"extensions\":\"{}\"},"
                + "{\"id\":\"2\",\"name\":\"Calletro Two\",\"extensions\":\"{}\"}]}", APAccount.class);
        AppData.getInstance().setAccount(account);
        AppData.setUserProfile(SerializationUtils.fromJson("{\"id\":\"0\",\"name\":\"Guest\"}", APEndUserProfile.class));
        ScreensManager.getInstance().initScreens(Collections.singletonList(new GsonBuilder()
                .registerTypeAdapter(ZappScreen.class, new ZappScreen.HashMapDeserializer()).create()
                .fromJson("{'id':'home','home':true,'ui_components':[]}", ZappScreen.class)));
        ToolbarManager.getInstance().setNavigationDataManager(ZappNavigationDataManager.getInstance());
        AppData.setProperty("isRtl", "false");
        AppData.setProperty("isMultiChannel", "false");
        AppData.setProperty("useOldMultiChannelEpg", "false");
        AppData.setProperty("singleChannelId", "1");
        AppData.setProperty("singleChannelName", "Calletro Live");
        // The children's ui_tag values, 1 and 2, match the ids of the account's two channels.
        backend.bodies.put("/categories/channels.json", "{\"category\":{\"id\":\"channels\",\"name\":\"Channels\","
                + "\"extensions\":\"{}\",\"children\":[{\"id\":\"c1\",\"name\":\"Calletro Live\",\"ui_tag\":\"1\"},"
                + "{\"id\":\"c2\",\"name\":\"Calletro Two\",\"ui_tag\":\"2\"}]}}");
        // Channel 1's next program starts 10 minutes before install and ends 20 minutes after it,
        // so it is on air while a test runs.
        backend.bodies.put("/channels/1.json", "{\"channel\":{\"id\":\"1\",\"name\":\"Calletro Live\",\"extensions\":\"{}\","
                + "\"next_program\":{\"program\":" + program("p9", "Evening News", now(-10), now(20)) + "}}}");
        // Channel 2 has no next_program.
        backend.bodies.put("/channels/2.json", "{\"channel\":{\"id\":\"2\",\"name\":\"Calletro Two\",\"extensions\":\"{}\"}}");
        return backend;
    }

    /** A program JSON object; times as the server writes them. */
    public static String program(String id, String name, Date startsAt, Date endsAt) {
        // channel_id is always 1 and is_live is always the string false; both times go through
        // format.
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"channel_id\":\"1\",\"starts_at\":\"" + format(startsAt)
                + "\",\"ends_at\":\"" + format(endsAt) + "\",\"is_live\":\"false\",\"extensions\":\"{}\"}";
    }

    public static String programs(String... programs) {
        // With no arguments this gives an empty programs array.
        return "{\"programs\":[" + String.join(",", programs) + "]}";
    }

    public static Date now(int minutes) {
        // minutes is multiplied by a long, so the product does not overflow int; for example,
        // now(-10) is 600000 ms before the current time.
        return new Date(System.currentTimeMillis() + minutes * MINUTE);
    }

    /** Today (local time) at the given hour and minute. */
    public static Date today(int hour, int minute) {
        // Uses the default time zone. Seconds and milliseconds are zeroed, so two calls with the
        // same hour and minute give equal dates.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static String format(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // date is written in GMT with a literal GMT suffix, using the US locale so the digits do
        // not depend on the device locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss 'GMT'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(date);
    }

    /** Runs the main looper (the loaders answer on it) until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the main looper 100 ms before checking, so a condition that is
        // already true still gets one idle. A 20 ms real sleep then lets background threads
        // progress, and after 10 s an AssertionError ends the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the list with this id to get an adapter with rows. */
    public static ListView awaitList(Activity activity, int id) throws InterruptedException {
        // The list may not exist yet, or may have no adapter, so both are checked before the row
        // count is read.
        await(() -> {
            ListView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // Looked up again after the wait; the id must belong to a ListView.
        return activity.findViewById(id);
    }

    /** The text of a row the list's adapter makes for the position, in the view with this id. */
    public static String rowText(ListView list, int position, int id) {
        // A fresh row is built with a null convertView, so the list does not need to be laid out;
        // the id must name a TextView in that row.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** A holder for each of the account's channels, as the channel list loader makes them. */
    public static List<ChannelHolder> channelHolders() {
        List<ChannelHolder> holders = new ArrayList<>();
        // The holders follow the account's channel order, not the category order.
        for (APChannel channel : AppData.getAPAccount().getChannels()) {
            holders.add(new ChannelHolder(channel));
        }
        return holders;
    }

    /** Every TextView's text under the view. */
    public static List<String> text(View view) {
        List<String> texts = new ArrayList<>();
        // TextViews are collected in depth-first order, empty texts included; views that are
        // neither TextViews nor groups add nothing.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Override
    public String doGet(String url, Map<String, String> headers) throws APException.APConnectionException {
        // The query is cut off first, so a URL ending in /channels/1.json?x=1 still matches the
        // key /channels/1.json.
        String path = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        for (Map.Entry<String, String> body : bodies.entrySet()) {
            if (path.endsWith(body.getKey())) {
                return body.getValue();
            }
        }
        // A GET with no matching body fails like a 404, so loaders see a failed request rather
        // than an empty answer.
        throw new APException.APConnectionException(404);
    }

    /**
     * Posts, patches, puts, deletes and header requests are never served: each one fails with the
     * same 404.
     */
    @Override
    public String doPost(String url, Map<String, String> data, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }

    @Override
    public String doPost(String url, String data, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }

    @Override
    public String doPatch(String url, Map<String, String> data, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }

    @Override
    public String doPatch(String url, String data, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }

    @Override
    public String doPut(String url, Map<String, String> data, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }

    @Override
    public String doPut(String url, String data, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }

    @Override
    public boolean doDelete(String url, Map<String, String> data, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }

    @Override
    public HashMap<String, String> headerRequest(String url, Map<String, String> headers) throws APException.APConnectionException {
        throw new APException.APConnectionException(404);
    }
}
