/*
 * Turns class names from plugin configuration into ReactPackage instances by reflection. Names are
 * trimmed and deduplicated in a HashSet, so the result need not follow the input order, and each
 * name whose class cannot be found, instantiated or cast is logged and skipped.
 */
package com.calletro.reactnative.utils;

import android.util.Log;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class handle extraction of Android packages from react-native plugin configuration
 */

public class PackagesExtractor {

    protected final String TAG = getClass().getSimpleName();

    public List<ReactPackage> getReactPackagesForNames(List<String> packagesNames) {
        List<ReactPackage> result = new ArrayList<>();
        // Trimming before the set insert makes " Foo" and "Foo" count as one package.
        Set<String> trimmedPackageNames = toTrimmedNameSet(packagesNames);

        for (String packageName: trimmedPackageNames) {
            ReactPackage reactPackage = getReactPackageForName(packageName);
            if (reactPackage != null) {
                result.add(reactPackage);
            }
        }

        return result;
    }

    private Set<String> toTrimmedNameSet(List<String> packagesNames) {
        Set<String> trimmedNames = new HashSet<>();
        for (String name: packagesNames) {
            trimmedNames.add(name.trim());
        }
        return trimmedNames;
    }

    public ReactPackage getReactPackageForName(String reactNativeLoader) {
        ReactPackage result = null;
        try {
            Class<?> npClass = Class.forName(reactNativeLoader);
            // Requires an accessible no-argument constructor; a class that is not a ReactPackage
            // fails the cast, which the catch also handles, leaving the result null.
            result = (ReactPackage) npClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Could not instantiate ReactPackage for class name");
        }

        return result;
    }

}
