// Starts the stand-in servers on 127.0.0.1 and points the program at them through settings only:
// the native library's values (system properties mooda.*, see src/main/c/mooda-native), the
// Realtime Database stand-in's server (firebase.database.server) and the secrets both sides share,
// drawn fresh for each run. Used by the start and by the tests that need a server.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

public final class StandIns implements AutoCloseable {
    /** The database the program opens by default (NativeUtils.getFirebaseDbUrl). */
    static final String APP_DATABASE = "YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com";
    /** The pairing database, which the restore reads (RestoreStore's fixed host). */
    static final String PAIRING_DATABASE = "your-project-id-default-rtdb.firebaseio.com";

    /** The devices' database password, one for the run: the auth stand-in keeps their accounts for the process. */
    private static final String FIREBASE_PASSWORD = secret(16);

    public final PanelServer panel;
    public final DatabaseServer database;
    public final ServicesServer services;
    public final ThemeServer themes;
    public final FilmLookupServer films;
    public final BackupServer backup;
    public final RestoreServer restore;
    public final PairingServer pairing;
    public final ProjectServer project;
    private final List<HostRouter> routers = new ArrayList<>();

    private StandIns(PanelServer panel, DatabaseServer database, ServicesServer services, ProjectServer project) {
        this.panel = panel;
        this.database = database;
        this.services = services;
        this.project = project;
        try {
            this.themes = new ThemeServer();
            this.films = new FilmLookupServer();
            this.backup = new BackupServer();
            this.restore = new RestoreServer(database, PAIRING_DATABASE);
            this.pairing = new PairingServer(database, APP_DATABASE);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Serves the host names the program fixes in https URLs (see the hosts file, which the JVM
     * must be given with -Djdk.net.hosts.file): the database hosts and the film lookup on port
     * 443, the theme, backup, restore and pairing hosts on 8443, over TLS with a certificate the
     * JVM is made to trust.
     */
    public void serveFixedHosts(Path hostsFile) throws IOException {
        List<String> names = fixedHostNames(hostsFile);
        javax.net.ssl.SSLContext tls = Tls.context(names);
        HostRouter web = new HostRouter(443, tls), services8443 = new HostRouter(8443, tls);
        routers.add(web);
        routers.add(services8443);
        for (String name : names) {
            if (name.contains("rtdb") || name.equals("realtime-db.example")) web.route(name, database);
        }
        web.route("api.themoviedb.org", films).route("image.tmdb.org", films);
        services8443.route("themes.example", themes).route("backup.service.example", backup)
                .route("api.restore.example", restore).route("api.pairing-service.example", pairing);
    }

    /** The names of the hosts file that the stand-in certificate names. */
    public static List<String> fixedHostNames(Path hostsFile) throws IOException {
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(hostsFile)) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            // Certificate names cannot hold an underscore, so such hosts are left to fail the TLS check.
            for (int i = 1; i < parts.length; i++) if (!parts[i].equals("localhost") && !parts[i].contains("_")) names.add(parts[i]);
        }
        return names;
    }

    /**
     * Starts the panel, database, services and project servers; data files are read from dataDir
     * (panel.json, and database.json as the program's default database) when present.
     */
    public static StandIns start(Path dataDir) throws IOException {
        String panelKey = secret(32);
        PanelServer panel = new PanelServer();
        DatabaseServer database = new DatabaseServer();
        ServicesServer services = new ServicesServer(panelKey);
        ProjectServer project = new ProjectServer(Tls.context(fixedHostNames(dataDir.resolve("hosts"))));
        if (Files.exists(dataDir.resolve("panel.json"))) panel.load(dataDir.resolve("panel.json"));
        if (Files.exists(dataDir.resolve("database.json"))) database.load(APP_DATABASE, dataDir.resolve("database.json"));
        System.setProperty("mooda.api_url", panel.url());
        System.setProperty("mooda.panel_api_url", services.url() + "panel");
        System.setProperty("mooda.ip_info_url", services.url() + "ip/info");
        System.setProperty("mooda.ip_check_url", services.url() + "ip/plain");
        System.setProperty("mooda.panel_key", panelKey);
        System.setProperty("mooda.secret_key", secret(32));
        System.setProperty("mooda.qr_key", secret(32));
        System.setProperty("mooda.firebase_password", FIREBASE_PASSWORD);
        System.setProperty("mooda.firebase_email_domain", "devices.invalid");
        String db = database.url();
        System.setProperty("firebase.database.server", db.substring(0, db.length() - 1));
        // The remote constants point the trailer player and downloader at the trailer host, and
        // the dashboard home, preference sync and sports guide at the project server.
        database.put(APP_DATABASE, "constants", java.util.Map.of("trailer_server_1", services.url() + "youtube/",
                "trailer_server_2", services.url() + "youtube/", "trailer_download", services.url(),
                "domain", project.url().substring(0, project.url().length() - 1)));
        return new StandIns(panel, database, services, project);
    }

    /**
     * An active panel account for this run, expiring in the given days, given to the program as its
     * configured default sign-in (mooda.default_username and mooda.default_password).
     */
    public void addRunAccount(int days) {
        String user = "run" + secret(4), password = secret(8);
        panel.addAccount(user, password, "Active", System.currentTimeMillis() / 1000 + days * 86400L, 1);
        System.setProperty("mooda.default_username", user);
        System.setProperty("mooda.default_password", password);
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
        themes.close();
        films.close();
        backup.close();
        restore.close();
        pairing.close();
        project.close();
        routers.forEach(HostRouter::close);
        // The database stand-in goes back to the in-process tree; a later test may run without servers
        System.clearProperty("firebase.database.server");
    }
}
