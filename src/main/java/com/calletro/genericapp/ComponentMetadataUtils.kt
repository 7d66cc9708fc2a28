/*
 * Finds the index of the last entry whose component type differs from the given one, as a list
 * extension with a static wrapper for Java.
 */
package com.calletro.genericapp

import com.calletro.genericapp.components.model.ComponentMetaData

 fun ArrayList<ComponentMetaData>.lastIndexNotTypeof(componentType: ComponentMetaData.ComponentType) : Int? {
    for (i in (this.size - 1) downTo 0) {
        if (this[i].componentType != componentType) {
            return i
        }
    }
    // Reached on an empty list or when all entries share the type.
    return null
}


class ComponentMetadataUtils{
    companion object{
        @JvmStatic
        fun lastIndexNotTypeof(componentsMetadataList: ArrayList<ComponentMetaData>, componentType: ComponentMetaData.ComponentType): Int? {
            return componentsMetadataList.lastIndexNotTypeof(componentType)
        }
    }
}
