// Stand-in for Vitamio (not served here): the stand-in player needs no plugin, so the installation check passes.
package io.vov.vitamio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VitamioInstaller {
    private final Context context;
    private final Map<String, String> sources = new LinkedHashMap<>();

    public static class VitamioNotCompatibleException extends Exception {
    }

    public static class VitamioNotFoundException extends Exception {
    }

    public VitamioInstaller(Context context) {
        this.context = context;
    }

    public static String checkVitamioInstallation(Context context) throws VitamioNotCompatibleException, VitamioNotFoundException {
        // Never throws and names the calling app's package; the library throws when its plugin is
        // missing or incompatible.
        return context.getPackageName();
    }

    public void fillDefaultSources() {
        sources.put("Android Market", "market://details?id=io.vov.vitamio");
        sources.put("Vitamio Website", "http://vitamio.org");
    }

    public Map<String, String> getSources() {
        return sources;
    }

    /** Lists the sources; picking one opens its URL. */
    public void showInstallerDialog(String title, String message, String closeTitle) {
        final List<String> urls = new ArrayList<>(sources.values());
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(sources.keySet().toArray(new String[0]), (dialog, which) ->
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(which)))))
                .setNegativeButton(closeTitle, null)
                .show();
    }
}
