// Stand-in certificate: a key pair made with the JDK's keytool for the names in the hosts file,
// and a trust store holding its certificate, which the JVM then trusts (javax.net.ssl.trustStore).
// Made once per run in a temporary folder, so no key is kept in the source.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Tls {
    private static SSLContext context;

    private Tls() {}

    /**
     * The servers' TLS context; the first call in the JVM makes the key and sets the JVM's trust
     * store. Later calls, from any class loader (each Robolectric sandbox has its own copy of this
     * class), take the same key, named by the standin.tls.* properties, so the trust stays right.
     */
    public static synchronized SSLContext context(List<String> names) throws IOException {
        if (context != null) return context;
        if (System.getProperty("standin.tls.keys") != null) {
            return context = load(Path.of(System.getProperty("standin.tls.keys")), System.getProperty("standin.tls.password"));
        }
        Path dir = Files.createTempDirectory("standin-tls");
        byte[] pw = new byte[12];
        new SecureRandom().nextBytes(pw);
        String password = HexFormat.of().formatHex(pw);
        Path keys = dir.resolve("keys.p12"), cert = dir.resolve("standin.cer"), trust = dir.resolve("trust.p12");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String n : names) san.append(",dns:").append(n);
        keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=standin", "-ext", san.toString(), "-keystore", keys.toString(), "-storetype", "PKCS12",
                "-storepass", password, "-keypass", password);
        keytool("-exportcert", "-alias", "standin", "-keystore", keys.toString(), "-storepass", password, "-file", cert.toString());
        keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(), "-keystore", trust.toString(),
                "-storetype", "PKCS12", "-storepass", password);
        context = load(keys, password);
        System.setProperty("standin.tls.keys", keys.toString());
        System.setProperty("standin.tls.password", password);
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", password);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return context;
    }

    private static SSLContext load(Path keys, String password) throws IOException {
        try (InputStream in = Files.newInputStream(keys)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            return c;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void keytool(String... args) throws IOException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes());
            if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }
}
