/*
 * Gives the screen a full-size SurfaceView whose holder VideoConsumptionFragment looks up by tag
 * and plays into.
 */
package com.calletro.genericapp.androidTv.media;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/** The full-screen surface the TV player draws on; VideoConsumptionFragment plays into it. */
public class VideoSurfaceFragment extends Fragment {

    private SurfaceView surfaceView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        surfaceView = new SurfaceView(getActivity());
        return surfaceView;
    }

    public SurfaceHolder getSurfaceHolder() {
        // Null before onCreateView has made the view, so callers must check.
        return surfaceView == null ? null : surfaceView.getHolder();
    }
}
