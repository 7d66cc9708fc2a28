/*
 * The selected section index in mSelectedItemIndex is shared between the chooser's header text and
 * its dialog. init must run before load: it binds the content container and builds the chooser
 * from the first component's title, and load then shows component 0. Each switch builds a new
 * ListLayout or GridLayout, initialises and loads it, and replaces whatever the container held.
 */
package com.calletro.genericapp.components.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calletro.genericapp.R;
import com.calletro.genericapp.components.adapters.SelectorSectionChooserListAdapter;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.util.ui.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * SelectorLayout extends ComponentLayout class.
 * This layout component holds one or more child components (LIST or GRID) and shows one of them at a time.
 * Clicking the section chooser opens a dialog listing the sections; picking one switches the content
 * to the corresponding component.
 */
public class SelectorLayout extends ComponentLayout {


    ViewGroup contentContainer;
    private CustomTextView selectedTextView;
    String selectedItemName;

    /**
     * Starts at 0, matching the component that load shows; only the dialog changes it.
     */
    int mSelectedItemIndex = 0;

    public SelectorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(ComponentMetaData data) {
        super.init(data);
        contentContainer = (ViewGroup) findViewById(R.id.content_container);
        setSectionChooser();
    }

    @Override
    public void load() {
        // Always starts at the first component, matching the initial mSelectedItemIndex.
        setSelection(0);
    }

    /**
     * Creates a new child layout on every call, so earlier children are dropped rather than
     * reused. Component types other than LIST and GRID leave the container as it was. The position
     * must be a valid index into the components list.
     */
    protected void setSelection(final int position) {
        ComponentMetaData component = getMetaData().getComponents().get(position);

        switch (component.getComponentType()) {

            case LIST:

                ListLayout lv = new ListLayout(getContext(), null);
                lv.init(component);
                lv.load();

                // Without a content container, the child is still created and loaded but never
                // shown.
                if (contentContainer != null) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(lv);
                }
                break;
            case GRID:
                GridLayout gv = new GridLayout(getContext(), null);
                gv.init(component);
                gv.load();

                if (contentContainer != null) {
                    contentContainer.removeAllViews();
                    contentContainer.addView(gv);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set the section name in the selector
     *
     */
    private void setSectionChooser() {

        // RTL mirroring runs before the title is set, on the same views.
        if (getMetaData().isRTL()) {
            updateSectionChooserRTL();
        }
        // set the selected text view to display the name of the current section
        selectedTextView = (CustomTextView) findViewById(R.id.section_name);

        // Reads the component at mSelectedItemIndex, so the metadata must hold at least one
        // component.
        selectedItemName = getMetaData().getComponents().
                get(mSelectedItemIndex).getTitle();

        if (selectedTextView != null) {
            selectedTextView.setText(selectedItemName);
        }

        // can show dropDown dialog if more then one section
        if (getMetaData().getComponents().size() > 1) {

            // With two or more sections the chooser container is made visible and clickable. Each
            // click builds a new dialog and passes the current index to its adapter.
            if (findViewById(R.id.section_chooser_container) != null) {
                findViewById(R.id.section_chooser_container).setVisibility(View.VISIBLE);
                findViewById(R.id.section_chooser_container).
                        setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                // create dialog - populate with list of sections as list adapter
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                                SelectorSectionChooserListAdapter selectorSectionChooserListAdapter
                                    = new SelectorSectionChooserListAdapter(getContext(),
                                        getSctionNames(), mSelectedItemIndex, getMetaData().isRTL(), null);

                                builder.setAdapter(selectorSectionChooserListAdapter,
                                                   new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // only switch when the selected index has changed
                                        if (which != mSelectedItemIndex) {
                                            selectedItemName = getMetaData().getComponents().get(which).getTitle();
                                            selectedTextView.setText(selectedItemName);
                                            mSelectedItemIndex = which;
                                            setSelection(mSelectedItemIndex);
                                        }

                                        // The dialog is dismissed whether or not the section
                                        // changed.
                                        dialog.dismiss();
                                    }

                                });

                                //Show Dialog
                                AlertDialog dialog = builder.create();
                                // Touching outside the dialog closes it without changing the
                                // section.
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                            }
                        });
            }
        } else {

            // With a single section the chooser is collapsed to zero height rather than hidden, so
            // its views stay in the layout.
            if (findViewById(R.id.section_chooser_container) != null) {
                ViewGroup.LayoutParams params = findViewById(R.id.section_chooser_container).getLayoutParams();

                params.height = 0;

                findViewById(R.id.section_chooser_container).setLayoutParams(params);
            }
        }
    }

    /**
     * @return section names of sub-components
     */
    private List<String> getSctionNames() {
        // Titles keep the order of the components list, so a dialog row index equals a component
        // index.
        List<String> sectionNames = new ArrayList<>();
        for (ComponentMetaData md : getMetaData().getComponents()) {
            sectionNames.add(md.getTitle());
        }
        return sectionNames;
    }

    /**
     * Mirrors the positions of the section name and the chooser arrow for RTL layouts.
     */
    private void updateSectionChooserRTL() {
        CustomTextView selectedTextView = findViewById(R.id.section_name);
        ImageView arrowView = findViewById(R.id.section_chooser_arrow);

        if (arrowView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) arrowView.getLayoutParams();
            // addRule with 0 removes the rule, so the arrow moves from the right edge to the left
            // edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrowView.setLayoutParams(params);
        }

        if (selectedTextView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedTextView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            // The name is pinned to the right edge and placed to the right of the arrow, so the
            // two do not overlap.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.RIGHT_OF, arrowView.getId());
            selectedTextView.setLayoutParams(params);
        }
    }
}
