/*
 * start binds a ServerSocket and runs an accept loop on a daemon thread, which starts one thread
 * per connection to run handle. handle reads the request line and headers, asks the subclass's
 * serve for a Response, and writes a status line with Content-Type and Connection: close. It then
 * streams the body and always closes the socket. Request bodies are never read.
 */
package com.calletro.util.internalserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A small HTTP/1.1 server: answers each connection with what serve returns for its request line
 * and headers, then closes it. Subclasses decide the responses.
 */
public abstract class InternalHttpServer {

    /**
     * The request line and headers are read, and the status line and headers written, as US-ASCII.
     */
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private final String hostname;
    private final int port;
    private ServerSocket serverSocket;

    public InternalHttpServer(String hostname, int port) {
        this.hostname = hostname;
        this.port = port;
    }

    /**
     * Binds the port and accepts connections on a daemon thread.
     */
    public void start() throws IOException {
        serverSocket = new ServerSocket();
        // A null hostname binds the port on all local addresses.
        serverSocket.bind(hostname == null ? new InetSocketAddress(port) : new InetSocketAddress(hostname, port));
        Thread listener = new Thread(() -> {
            // accept throws once the socket is closed, which ends this loop through the return
            // below.
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    // Each connection gets its own thread, so a slow client does not hold up
                    // accept.
                    new Thread(() -> handle(socket)).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "InternalHttpServer");
        listener.setDaemon(true);
        listener.start();
    }

    /**
     * The response to a request; uri is the path without its query.
     */
    protected abstract Response serve(String method, String uri, Map<String, String> headers);

    private void handle(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ASCII));
            // String.valueOf turns a closed stream's null into "null", which splits into one token
            // and gets 400. "GET /a?b=1 HTTP/1.1" gives method GET and uri /a.
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            Map<String, String> headers = new HashMap<>();
            // Headers end at the first empty line or at the end of the stream. Names are trimmed
            // and lower-cased, so Content-Type is stored as content-type, and a repeated name
            // keeps its last value.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                int colon = line.indexOf(':');
                if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            Response response = requestLine.length < 2 ? new Response(400, "text/plain", "Bad Request")
                    : serve(requestLine[0], requestLine[1].split("\\?")[0], headers);
            OutputStream out = socket.getOutputStream();
            // Any status below 400 is labeled OK and any other Error, e.g. "404 Error".
            out.write(("HTTP/1.1 " + response.status + " " + (response.status < 400 ? "OK" : "Error") + "\r\nContent-Type: "
                    + response.mimeType + "\r\nConnection: close\r\n\r\n").getBytes(ASCII));
            // HEAD requests get the same headers but no body is copied.
            if (response.data != null && !"HEAD".equals(requestLine[0])) {
                byte[] buffer = new byte[8192];
                for (int n; (n = response.data.read(buffer)) != -1; ) out.write(buffer, 0, n);
                response.data.close();
            }
            out.flush();
        } catch (IOException ignored) {
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static class Response {
        final int status;
        final String mimeType;
        final InputStream data;

        public Response(int status, String mimeType, InputStream data) {
            this.status = status;
            this.mimeType = mimeType;
            this.data = data;
        }

        public Response(int status, String mimeType, String text) {
            this(status, mimeType, new java.io.ByteArrayInputStream(text.getBytes(Charset.forName("UTF-8"))));
        }
    }
}
