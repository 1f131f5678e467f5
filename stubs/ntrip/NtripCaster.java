/*
 * A real NTRIP caster relays live correction streams from base stations and lists every mountpoint
 * it has in its source table. This one instead serves a single mountpoint from a fixed RTCM file
 * and answers every other path with a one-entry table. It keeps the client's GGA lines only for
 * its log and the test queue.
 */
package ntrip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for an NTRIP caster (the CORS service the CROS and SDK CORS links log in to).
 * NTRIP 1.0 over TCP on 127.0.0.1: "GET /mountpoint" with Basic auth from the user list gets
 * "ICY 200 OK" and then the RTCM file's bytes, repeated in 1 KB chunks every 100 ms; a wrong user
 * or password gets "401 Unauthorized" and the socket closes; another mountpoint, or "/", gets the
 * source table. Lines the client sends after the request are logged; GGA lines are also queued
 * for tests.
 * <pre>java -cp target/classes ntrip.NtripCaster PORT USER:PWD[,USER:PWD...] RTCM_FILE [MOUNTPOINT]</pre>
 */
public class NtripCaster implements AutoCloseable {
    private final Map<String, String> users;
    private final byte[] rtcm;
    private final String mountpoint;
    private final ServerSocket server;
    private final BlockingQueue<String> ggaLines = new LinkedBlockingQueue<>();
    private volatile boolean running = true;

    public NtripCaster(int port, Map<String, String> users, byte[] rtcm, String mountpoint) throws IOException {
        this.users = users;
        this.rtcm = rtcm;
        this.mountpoint = mountpoint;
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "ntrip-caster");
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** GGA sentences received from clients, in order. */
    public BlockingQueue<String> getGgaLines() {
        return ggaLines;
    }

    @Override
    public void close() throws IOException {
        running = false;
        server.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = server.accept();
                Thread client = new Thread(() -> serve(socket), "ntrip-client");
                client.setDaemon(true);
                client.start();
            } catch (IOException e) {
                if (running) log("accept: " + e.getMessage());
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = s.getOutputStream();
            String request = in.readLine();
            String auth = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("authorization:")) auth = line.substring(14).trim();
            }
            String[] parts = request == null ? new String[0] : request.split(" ");
            if (parts.length < 2 || !parts[0].equals("GET")) {
                write(out, "HTTP/1.0 400 Bad Request\r\n\r\n");
                return;
            }
            String mount = parts[1].startsWith("/") ? parts[1].substring(1) : parts[1];
            if (!mount.equals(mountpoint)) {
                String table = "STR;" + mountpoint + ";" + mountpoint + ";RTCM 3;;2;GNSS;;;0;0;1;0;none;B;N;0;\r\nENDSOURCETABLE\r\n";
                write(out, "SOURCETABLE 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + table.length() + "\r\n\r\n" + table);
                return;
            }
            String user = authorizedUser(auth);
            if (user == null) {
                log("refused " + auth + " on /" + mount);
                write(out, "HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"/" + mount + "\"\r\n\r\n");
                return;
            }
            log(user + " logged in to /" + mount);
            write(out, "ICY 200 OK\r\n\r\n");
            Thread reader = new Thread(() -> readClient(in, user), "ntrip-gga");
            reader.setDaemon(true);
            reader.start();
            int pos = 0;
            while (running && rtcm.length > 0 && !s.isClosed()) {
                int n = Math.min(1024, rtcm.length - pos);
                out.write(rtcm, pos, n);
                out.flush();
                pos = (pos + n) % rtcm.length;
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            log("client gone: " + e.getMessage());
        }
    }

    private void readClient(BufferedReader in, String user) {
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                log(user + " sent " + line);
                if (line.startsWith("$") && line.length() > 6 && line.startsWith("GGA", 3)) ggaLines.add(line);
            }
        } catch (IOException ignored) {
            // the stream loop notices the closed socket
        }
    }

    private String authorizedUser(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        String user = pair.substring(0, colon);
        return pair.substring(colon + 1).equals(users.get(user)) ? user : null;
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    private static void log(String message) {
        System.out.println("[ntrip-caster] " + message);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: NtripCaster PORT USER:PWD[,USER:PWD...] RTCM_FILE [MOUNTPOINT]");
            System.exit(2);
        }
        Map<String, String> users = new LinkedHashMap<>();
        for (String pair : args[1].split(",")) {
            int colon = pair.indexOf(':');
            users.put(pair.substring(0, colon), pair.substring(colon + 1));
        }
        String mount = args.length > 3 ? args[3] : "RTCM33_GRCEJ";
        NtripCaster caster = new NtripCaster(Integer.parseInt(args[0]), users, Files.readAllBytes(Paths.get(args[2])), mount);
        log("listening on 127.0.0.1:" + caster.getPort() + " /" + mount);
        Thread.currentThread().join();
    }
}
