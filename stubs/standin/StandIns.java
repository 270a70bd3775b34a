// Starts the stand-in servers on 127.0.0.1 and points the program at them through settings only:
// the native library's values (system properties mooda.*, see src/main/c/mooda-native), the
// Realtime Database stand-in's server (firebase.database.server) and the secrets both sides share,
// drawn fresh for each run. Used by the start and by the tests that need a server.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HexFormat;

public final class StandIns implements AutoCloseable {
    public final PanelServer panel;
    public final DatabaseServer database;
    public final ServicesServer services;

    private StandIns(PanelServer panel, DatabaseServer database, ServicesServer services) {
        this.panel = panel;
        this.database = database;
        this.services = services;
    }

    /** Starts the servers; data files are read from dataDir (panel.json, database.json) when present. */
    public static StandIns start(Path dataDir) throws IOException {
        String panelKey = secret(32);
        PanelServer panel = new PanelServer();
        DatabaseServer database = new DatabaseServer();
        ServicesServer services = new ServicesServer(panelKey);
        if (Files.exists(dataDir.resolve("panel.json"))) panel.load(dataDir.resolve("panel.json"));
        if (Files.exists(dataDir.resolve("database.json"))) database.load("default", dataDir.resolve("database.json"));
        System.setProperty("mooda.api_url", panel.url());
        System.setProperty("mooda.panel_api_url", services.url() + "panel");
        System.setProperty("mooda.ip_info_url", services.url() + "ip/info");
        System.setProperty("mooda.ip_check_url", services.url() + "ip/plain");
        System.setProperty("mooda.panel_key", panelKey);
        System.setProperty("mooda.secret_key", secret(32));
        System.setProperty("mooda.qr_key", secret(32));
        System.setProperty("mooda.firebase_password", secret(16));
        System.setProperty("mooda.firebase_email_domain", "devices.invalid");
        String db = database.url();
        System.setProperty("firebase.database.server", db.substring(0, db.length() - 1));
        return new StandIns(panel, database, services);
    }

    /** Random hex: the run's own value for a setting the program keeps out of its source. */
    private static String secret(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    @Override
    public void close() {
        panel.close();
        database.close();
        services.close();
    }
}
