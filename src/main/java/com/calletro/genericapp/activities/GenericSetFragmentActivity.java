/*
 * Hosts one fragment that a serializable generator builds, with an optional title; both are passed
 * in the launch intent. launchGenericSetFragmentActivity packs the title and generator into the
 * intent. onCreate reads them back and sets the window title. On first creation only, it asks the
 * generator for a fragment, copies the title into the fragment's arguments and adds it to the
 * frame. Key events go first to the registered listeners, in the order they were added. The first
 * visible listener that consumes an event ends dispatch; otherwise the normal activity dispatch
 * runs.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.base.GenericBaseFragmentActivity;
import com.calletro.genericapp.fragments.ReactNativeFragmentListener;
import com.calletro.genericapp.views.KeyEventListener;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlSchemeUtil;
import com.calletro.util.ui.APUIUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenericSetFragmentActivity extends GenericBaseFragmentActivity implements ReactNativeFragmentListener, IAPBrokerListener {

    public static final String FRAGMENT_GENERATOR_ARGUMENT = "fragment_generator";
    public static final String TITLE_ARGUMENT = "title";

    /**
     * Intent extra key for the title, used only between the launcher and onCreate; the fragment
     * receives the same text under TITLE_ARGUMENT instead.
     */
    private static String TITLE_TEXT_KEY = "titlebar_text_key";
    /**
     * Listeners registered through addKeyEventHandler, kept in insertion order. Duplicates are
     * allowed, and remove drops one occurrence at a time.
     */
    private final List<KeyEventListener> keyEventHandlerList = new ArrayList<>();

    /**
     * The generator travels inside the intent extras, so it and any state it captures must be
     * serializable. It is asked for a new object only when the activity first builds its content.
     */
    public interface SerializableGenerator<T> extends Serializable {
        T generateSerializable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APUIUtils.hidingStatusBar(this);
        APUIUtils.setOrientation(this);

        String title = getIntent().getStringExtra(TITLE_TEXT_KEY);

        if (StringUtil.isNotEmpty(title)) {
            setTitle(title);
        }

        // Skipped on recreation because the fragment manager restores the fragment added earlier;
        // adding it again would put a second copy in the frame.
        if (savedInstanceState == null) {
            addFragment(title);
        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.generic_set_layout;
    }

    /**
     * Launches this activity, hosting the fragment produced by the given generator.
     */
    public static void launchGenericSetFragmentActivity(Context context,
                                                        String titleText,
                                                        SerializableGenerator<android.support.v4.app.Fragment> fragmentGenerator) {
        Intent intent = new Intent(context, GenericSetFragmentActivity.class);
        if (StringUtil.isNotEmpty(titleText)) {
            intent.putExtra(TITLE_TEXT_KEY, titleText);
        }
        // A null generator is left out of the intent, and the activity then shows an empty frame
        // because addFragment finds nothing to call.
        if (fragmentGenerator != null)
            intent.putExtra(FRAGMENT_GENERATOR_ARGUMENT, fragmentGenerator);

        // From an Activity the screen is started for a result with request code UrlSchemeUtil.CATEGORY_REQUEST_CODE; any other
        // context has no task of its own, so NEW_TASK is required and no result comes back.
        if (context instanceof Activity)
            ((Activity) context).startActivityForResult(intent, UrlSchemeUtil.CATEGORY_REQUEST_CODE);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public int getFragmentContainerID() {
        return R.id.generic_set_fragment_frame;
    }

    /**
     * Adds any fragment to the same container and ignores null. commit throws if it is called
     * after the activity's state has been saved.
     */
    public void addFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(getFragmentContainerID(), fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void hideTopBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (toolbarView != null) {
            // Sets the toolbar's height to zero instead of removing it, so it stays in the
            // hierarchy but takes no space; toolbarView is supplied by the base class.
            toolbarView.getLayoutParams().height = 0;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For example, with two visible listeners where the first consumes BACK, the second never
        // receives BACK and the default dispatch is not reached.
        for (KeyEventListener keyEventHandler : this.keyEventHandlerList) {
            if (handleKeyEvent(keyEventHandler, event)) return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void addKeyEventHandler(KeyEventListener keyEventHandler) {
        this.keyEventHandlerList.add(keyEventHandler);
    }

    @Override
    public void removeKeyEventHandler(KeyEventListener keyEventHandler) {
        this.keyEventHandlerList.remove(keyEventHandler);
    }

    /**
     * Null and invisible listeners are passed over without being called, so a hidden view never
     * consumes keys. onKey receives the listener's own view as its source.
     */
    private boolean handleKeyEvent(KeyEventListener keyEventHandler, KeyEvent event) {
        return keyEventHandler != null &&
                keyEventHandler.isVisible() &&
                keyEventHandler.onKey(keyEventHandler.getView(), event.getKeyCode(), event);
    }

    private void addFragment(String title) {
        Fragment fragment = null;

        // The cast is unchecked, so the type of the generator's result is only checked when it is
        // assigned to fragment.
        SerializableGenerator<Fragment> generator = (SerializableGenerator<Fragment>) getIntent().getSerializableExtra(GenericSetFragmentActivity.FRAGMENT_GENERATOR_ARGUMENT);
        if (generator != null) {
            fragment = generator.generateSerializable();
        }

        if (fragment != null) {
            if (StringUtil.isNotEmpty(title)) {
                // Arguments the generator already set are kept and the title is added to them; a
                // new Bundle is created only when there were none. setArguments runs before the
                // transaction because an active fragment rejects it.
                Bundle args = fragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }

                args.putString(GenericSetFragmentActivity.TITLE_ARGUMENT, title);
                fragment.setArguments(args);
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.generic_set_fragment_frame, fragment);
            transaction.commit();
        }
    }
}
