/*
 * Dagger member injector that fills BridgeCommands.analyticsStorage from a provider. injectMembers
 * casts its argument and delegates to injectFields, which refuses a null target;
 * injectAnalyticsStorage does the same assignment with a caller-supplied provider and no null
 * check.
 */
package com.calletro.bridge;

import dagger.MembersInjector;

import com.calletro.util.AnalyticsStorage.AnalyticsStorage;

public final class BridgeCommandsInjector implements MembersInjector {
    /**
     * With this constant true, the constructor never throws on a null provider.
     */
    private static final boolean assertionsOff = true;
    private final javax.inject.Provider<AnalyticsStorage> analyticsStorageProvider;

    @Override
    public void injectMembers(Object obj) {
        injectFields((BridgeCommands) obj);
    }

    public BridgeCommandsInjector(javax.inject.Provider<AnalyticsStorage> provider) {
        if (!assertionsOff && provider == null) {
            throw new AssertionError();
        }
        this.analyticsStorageProvider = provider;
    }

    public static MembersInjector<BridgeCommands> create(javax.inject.Provider<AnalyticsStorage> provider) {
        return new BridgeCommandsInjector(provider);
    }

    public void injectFields(BridgeCommands bridgeCommands) {
        if (bridgeCommands != null) {
            // Calls provider.get() on every injection, so scoping is left to the provider.
            bridgeCommands.analyticsStorage = this.analyticsStorageProvider.get();
            return;
        }
        throw new NullPointerException("Cannot inject members into a null reference");
    }

    public static void injectAnalyticsStorage(BridgeCommands bridgeCommands, javax.inject.Provider<AnalyticsStorage> provider) {
        bridgeCommands.analyticsStorage = provider.get();
    }
}
