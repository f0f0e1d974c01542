// The server replacement written for this forum app (stubs/server): the self-signed certificate of
// the chat WebSocket (made for localhost / 127.0.0.1 with the JDK's keytool, once per JVM) and the JVM
// setting that trusts it.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Tls {

    /** Password of the keystore and the truststore. */
    public static final String PASSWORD = "stubserver";
    private static final String ALIAS = "stubserver";

    private static File keystore;
    private static File truststore;

    private Tls() {
    }

    /** Makes the key pair and certificate (once per JVM) in a temporary directory. */
    private static synchronized void make() {
        if (keystore != null) return;
        try {
            File dir = Files.createTempDirectory("stubserver-tls").toFile();
            File ks = new File(dir, "server.p12");
            File ts = new File(dir, "trust.p12");
            keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost, OU=stubserver, O=forum", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
                    "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            // the truststore: the certificate alone
            KeyStore server = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks.toPath())) {
                server.load(in, PASSWORD.toCharArray());
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry(ALIAS, server.getCertificate(ALIAS));
            try (OutputStream out = Files.newOutputStream(ts.toPath())) {
                trust.store(out, PASSWORD.toCharArray());
            }
            for (File f : new File[]{dir, ks, ts}) f.deleteOnExit(); // deleted in reverse order
            keystore = ks;
            truststore = ts;
        } catch (IOException | InterruptedException | GeneralSecurityException e) {
            throw new IllegalStateException("could not make the WebSocket certificate with keytool", e);
        }
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        File bin = new File(System.getProperty("java.home"), "bin/keytool");
        List<String> cmd = new ArrayList<>();
        cmd.add(bin.isFile() ? bin.getPath() : "keytool");
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + new String(out));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The server side: an SSLContext with the certificate's key. */
    static SSLContext serverContext() {
        make();
        try (InputStream in = Files.newInputStream(keystore.toPath())) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            throw new IllegalStateException("could not load the WebSocket keystore", e);
        }
    }

    /** The truststore holding the certificate (PKCS12, password {@link #PASSWORD}). */
    public static String truststorePath() {
        make();
        return truststore.getPath();
    }

    /**
     * Sets javax.net.ssl.trustStore / trustStorePassword / trustStoreType to the truststore holding the
     * certificate, so this JVM's default TLS (the app's wss:// client) trusts the server. The default
     * SSL context is made once per JVM, so this must run before the first TLS use.
     */
    public static void trust() {
        String path = truststorePath();
        System.setProperty("javax.net.ssl.trustStore", path);
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }
}
