/*
 * Maps each request URI to a file under the root folder and streams that file back. It answers 405
 * for other methods, 404 for anything missing or outside the root, and 500 when the path can't be
 * decoded or opened. serve does the mapping and isInside guards it.
 */
package com.calletro.util.server;

import android.content.Context;

import com.calletro.util.internalserver.InternalHttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.Map;

/**
 * Serves the files under a root folder over HTTP (GET and HEAD); a folder gives its index.html.
 * The context is the starting service's; files need none.
 */
public class InternalWebServer extends InternalHttpServer {

    private final File rootDir;

    public InternalWebServer(Context context, String hostname, int port, File rootDir) {
        super(hostname, port);
        this.rootDir = rootDir;
    }

    @Override
    protected Response serve(String method, String uri, Map<String, String> headers) {
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            return new Response(405, "text/plain", "Method Not Allowed");
        }
        try {
            // Root and target are both made canonical, so '..' segments and symbolic links are
            // resolved before the containment check. For example '/a/../../x' ends outside the
            // root and gets a 404.
            File root = rootDir.getCanonicalFile();
            File file = new File(root, URLDecoder.decode(uri, "UTF-8")).getCanonicalFile();
            if (file.isDirectory()) file = new File(file, "index.html");
            // Paths that leave the root folder are not served.
            if (!isInside(file, root) || !file.isFile()) {
                return new Response(404, "text/plain", "Not Found");
            }
            // The type is guessed from the file name's extension. An unknown extension gives null,
            // and the body then goes out as application/octet-stream.
            String mimeType = URLConnection.guessContentTypeFromName(file.getName());
            return new Response(200, mimeType == null ? "application/octet-stream" : mimeType, new FileInputStream(file));
        } catch (IOException | IllegalArgumentException e) {
            return new Response(500, "text/plain", "Internal Error");
        }
    }

    private static boolean isInside(File file, File root) {
        // Walks up from the file through its parents. The comparison works only because both the
        // file and the root are canonical.
        for (File f = file; f != null; f = f.getParentFile()) {
            if (f.equals(root)) return true;
        }
        return false;
    }
}
