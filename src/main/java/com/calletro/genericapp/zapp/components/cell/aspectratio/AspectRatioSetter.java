/*
 * Declares a single operation that takes component metadata and a horizontal flag and returns
 * metadata.
 */
package com.calletro.genericapp.zapp.components.cell.aspectratio;

import com.calletro.genericapp.components.model.ComponentMetaData;

public interface AspectRatioSetter {
    ComponentMetaData apply(ComponentMetaData metaData, boolean horizontal);
}
