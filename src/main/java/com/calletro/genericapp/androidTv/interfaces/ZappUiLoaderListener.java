/*
 * Receives each component paired with its loaded card row, in one map.
 */
package com.calletro.genericapp.androidTv.interfaces;

import com.calletro.genericapp.androidTv.models.CardRow;

import java.util.Map;

public interface ZappUiLoaderListener {
    void onComponentsUpdate(Map<Component, CardRow> loadedRowsArray);
}
