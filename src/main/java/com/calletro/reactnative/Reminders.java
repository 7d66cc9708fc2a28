package com.calletro.reactnative;

import com.calletro.model.APProgram;
import com.calletro.util.AlarmManagerUtil;
import com.calletro.util.DateUtil;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.util.ui.ImageHolderBuilder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JSApplicationCausedNativeException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.ArrayList;

/**
 * AP Reminders React native module.
 */
@ReactModule(name = Reminders.NAME)
public class Reminders extends ReactContextBaseJavaModule {

    public static final String NAME = "Reminders";

    public Reminders(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    // Expected map keys
    public static final String PROGRAM_ID_KEY = "id";
    public static final String CHANNEL_ID_KEY = "channel_id";
    public static final String START_DATE_KEY = "starts_at";
    public static final String END_DATE_KEY = "ends_at";
    public static final String NAME_KEY = "name";
    public static final String IS_LIVE_KEY = "is_live";

    /**
     * Schedules a reminder for a program at its start time.
     *
     * @param program A map representing an APProgram with the appropriate attributes.
     * @param promise A promise for when completed with the related program id.
     */
    @ReactMethod
    public void addProgramReminder(ReadableMap program, Promise promise) {
        try {
            String programId = program.getString(PROGRAM_ID_KEY);
            String channelId = program.getString(CHANNEL_ID_KEY);
            String starts_at = program.getString(START_DATE_KEY);
            String endsAt = program.getString(END_DATE_KEY);
            String name = program.getString(NAME_KEY);
            // is_live is optional and defaults to the string "false"; every other key is required
            // and a missing one rejects the promise.
            String is_live = (program.hasKey(IS_LIVE_KEY)) ? program.getString(IS_LIVE_KEY) : "false";

            // The alarm fires at the program's start time, parsed from the server date format; a
            // parse failure rejects the promise.
            long time = DateUtil.parseServerDate(starts_at).getTime();

            APProgram apProgram = new APProgram();
            apProgram.setId(programId);
            apProgram.setChannel_id(channelId);
            apProgram.setStarts_at(starts_at);
            apProgram.setEnds_at(endsAt);
            apProgram.setName(name);
            apProgram.setIs_live(is_live);

            // The reminder stores the program's image holder as JSON so the notification can be
            // built without another fetch.
            String imageHolderJson = SerializationUtils.toJson(ImageHolderBuilder.getProgramItemImageHolder(apProgram, ImageHolderBuilder.ReminderHandlerType.NONE));
            AlarmManagerUtil.addProgramToReminder(getReactApplicationContext(), programId, imageHolderJson, time);
            promise.resolve(programId);
        } catch (Exception e) {
            promise.reject(new JSApplicationCausedNativeException("Could not add the reminder : " + e.getMessage()));
        }
    }

    /**
     * Unset a program to be notified.
     *
     * @param programId The program id of the program to remove.
     * @param promise   A promise for when completed with the related program id.
     */
    @ReactMethod
    public void removeProgramReminder(String programId, Promise promise) {
        try {
            AlarmManagerUtil.removeIfExistsInReminder(getReactApplicationContext(), programId);
            promise.resolve(programId);
        } catch (Exception e) {
            promise.reject(new JSApplicationCausedNativeException("Could not remove the reminder : " + e.getMessage()));
        }
    }

    /**
     * Check for a program reminder existence.
     *
     * @param programId The program id of the program to look for.
     * @param promise   A promise for when completed with a boolean value.
     */
    @ReactMethod
    public void isProgramReminderScheduled(String programId, Promise promise) {
        // Not wrapped in try/catch, so a thrown error is not turned into a rejection here.
        promise.resolve(AlarmManagerUtil.isAlarmSet(getReactApplicationContext(), programId));
    }

    /**
     * Check for scheduled reminders.
     *
     * @param programIds A ReadableArray containing the program ids to look for.
     * @param promise    A promise for when completed with a WritableMap containing <program_id, boolean> entries.
     */
    @ReactMethod
    public void areProgramRemindersScheduled(ReadableArray programIds, Promise promise) {
        try {
            WritableMap programsReminderMap = Arguments.createMap();
            // The cast assumes every entry is a string; a non-string id fails during the loop and
            // rejects the promise.
            ArrayList<String> programIdsArray = (ArrayList<String>) (ArrayList) programIds.toArrayList();
            for (String programId : programIdsArray) {
                programsReminderMap.putBoolean(programId, AlarmManagerUtil.isAlarmSet(getReactApplicationContext(), programId));
            }

            promise.resolve(programsReminderMap);
        } catch (Exception e) {
            promise.reject(new JSApplicationCausedNativeException("Error retrieving the scheduled reminders : " + e.getMessage()));
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
