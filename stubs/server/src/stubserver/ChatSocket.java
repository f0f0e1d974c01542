// The server replacement written for this forum app (stubs/server): the chat WebSocket over TLS at
// wss://127.0.0.1:{port}/connect/{socket}?token=…; it knows each open socket's user by the token and
// pushes messages (WebSocketMessageBean JSON) to the receiver's sockets.
package stubserver;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChatSocket extends WebSocketServer {

    private final ForumServer server;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;

    ChatSocket(ForumServer server, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.server = server;
        setReuseAddr(true);
        setDaemon(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(Tls.serverContext()));
    }

    /** Starts and waits until the socket listens. */
    void begin() throws IOException {
        start();
        try {
            if (!started.await(15, TimeUnit.SECONDS)) throw new IOException("WebSocket did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (failure != null) throw new IOException("WebSocket did not start", failure);
    }

    void end() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends {@code text} to every open socket of the user; returns how many got it. */
    public int push(int userId, String text) {
        int n = 0;
        for (WebSocket c : getConnections()) {
            Object who = c.getAttachment();
            if (c.isOpen() && who instanceof Integer && (Integer) who == userId) {
                c.send(text);
                n++;
            }
        }
        return n;
    }

    /** Whether the user has an open socket. */
    public boolean isOnline(int userId) {
        for (WebSocket c : getConnections()) {
            Object who = c.getAttachment();
            if (c.isOpen() && who instanceof Integer && (Integer) who == userId) return true;
        }
        return false;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String desc = handshake.getResourceDescriptor();
        int q = desc.indexOf('?');
        String path = q < 0 ? desc : desc.substring(0, q);
        Map<String, String> query = new LinkedHashMap<>();
        if (q >= 0) {
            for (String pair : desc.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(Request.decode(pair.substring(0, eq)), Request.decode(pair.substring(eq + 1)));
            }
        }
        if (!path.equals("/connect/" + server.socketId())) {
            conn.close(CloseFrame.POLICY_VALIDATION, "unknown socket " + path);
            return;
        }
        Store.User u = server.store().userByToken(query.get("token"));
        if (u == null) {
            conn.close(CloseFrame.POLICY_VALIDATION, "invalid token");
            return;
        }
        conn.setAttachment(u.id);
        System.out.println("[stubserver] chat socket open for user " + u.id + " (" + u.userName + ")");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }
}
