/*
 * Intro screen whose onCreate only delegates to GenericIntroActivity, adding nothing of its own.
 */
package com.calletro.componentsapp;

import android.os.Bundle;

import com.calletro.genericapp.activities.GenericIntroActivity;

public class IntroActivity extends GenericIntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
