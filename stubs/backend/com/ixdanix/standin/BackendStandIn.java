/*
 * Stand-in for the game's backend server (a game's server is not rebuilt here). It listens on
 * port 443 of the loopback address that stubs/hosts gives its host name, with the key store
 * stubs/backend.p12, and answers a POST for event E with the file E.json of its responses folder
 * (status from E.status when present, else 200; an empty body when there is no file), and a GET
 * with the file of that path in the same folder. It logs each request and keeps it for the
 * runner; it has no game logic of its own.
 */
package com.ixdanix.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public class BackendStandIn {

    private static final char[] PASSWORD = "standin".toCharArray();

    /** The backend's host name; stubs/hosts maps it to the loopback address to listen on. */
    private static final String HOST = "games.events.ixdanix.test";

    private final File responses;
    private final List<Request> requests = new ArrayList<>();
    private SSLServerSocket server;
    private int inFlight;

    public BackendStandIn(File responses) {
        this.responses = responses;
    }

    public void start() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/backend.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = (SSLServerSocket) ssl.getServerSocketFactory().createServerSocket(443, 50, InetAddress.getByName(HOST));
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> handle(socket), "backend-request").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "backend");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Forgets the requests received so far. */
    public void clear() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /** True while a request is being answered. */
    public boolean busy() {
        synchronized (requests) {
            return inFlight > 0;
        }
    }

    private void handle(Socket socket) {
        synchronized (requests) {
            inFlight++;
        }
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            int length = 0;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            String method = requestLine[0];
            String path = requestLine[1].split("\\?")[0];
            Map<String, String> form = new LinkedHashMap<>();
            String text = "";
            String event = path.substring(path.lastIndexOf('/') + 1);
            File body;
            int status = 200;
            if ("POST".equals(method)) {
                text = new String(in.readNBytes(length), StandardCharsets.UTF_8);
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                body = new File(responses, event + ".json");
                File statusFile = new File(responses, event + ".status");
                if (statusFile.isFile()) {
                    status = Integer.parseInt(new String(Files.readAllBytes(statusFile.toPath())).trim());
                }
            } else {
                body = new File(responses, path.substring(1));
                if (!body.isFile()) {
                    status = 404;
                }
            }
            Request request = new Request(method, path, event, form, text);
            synchronized (requests) {
                requests.add(request);
            }
            System.out.println("Backend " + method + " " + path + " " + form + " -> " + status);
            byte[] bytes = body.isFile() ? Files.readAllBytes(body.toPath()) : new byte[0];
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + " Answer\r\nContent-Length: " + bytes.length
               + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (IOException e) {
            System.out.println("Backend failed: " + e);
        } finally {
            synchronized (requests) {
                inFlight--;
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    /** One request: method, path, event name (the last path segment), decoded form fields, body. */
    public static class Request {
        public final String method;
        public final String path;
        public final String event;
        public final Map<String, String> form;
        public final String body;

        Request(String method, String path, String event, Map<String, String> form, String body) {
            this.method = method;
            this.path = path;
            this.event = event;
            this.form = form;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + form;
        }
    }
}
