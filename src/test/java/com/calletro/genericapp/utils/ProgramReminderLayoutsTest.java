/*
 * Sets a reminder for a program that starts later, then checks the toast that confirms it and that
 * the reminder is recorded afterwards. The program is parsed by SerializationUtils from the JSON
 * that EpgBackend.program builds, with its times taken from now(20) and now(80).
 */
package com.calletro.genericapp.utils;

import static com.calletro.genericapp.fragments.EpgBackend.now;
import static com.calletro.genericapp.fragments.EpgBackend.program;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.fragments.EpgBackend;
import com.calletro.model.APProgram;
import com.calletro.util.serialization.SerializationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramReminderLayoutsTest {

    @Test
    public void aReminderSetOnAComingProgramShowsTheReminderToast() {
        EpgBackend.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        APProgram program = SerializationUtils.fromJson(program("p3", "Coming Up", now(20), now(80)), APProgram.class);

        // The check at the end builds a fresh holder from the same program and arguments, so the
        // reminder must be found from the program's data and not from this holder instance.
        ProgramReminderUtil.createReminderForProgram(activity, ImageHoldersUtil.createProgramHolder(program, null, ""));

        // ShadowToast keeps the latest toast shown, so this reads the reminder's toast view and
        // requires its image and title views to be present.
        View toast = ShadowToast.getLatestToast().getView();
        assertNotNull(toast.findViewById(R.id.program_reminder_toast_image));
        assertNotNull(toast.findViewById(R.id.program_reminder_toast_title));
        assertTrue(ProgramReminderUtil.isReminderSetForProgram(ImageHoldersUtil.createProgramHolder(program, null, "")));
    }
}
