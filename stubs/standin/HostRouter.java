// Stand-in for the hosts the program names in fixed https URLs (the pairing, backup, restore and
// theme services on 8443, the database and film lookup hosts on 443): one TLS server per port on
// 127.0.0.1 hands each request to the stand-in of its Host header. The JVM finds these names
// through the hosts file beside this file (-Djdk.net.hosts.file) and trusts the certificate
// through Tls.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

public final class HostRouter extends StandInServer {
    private final Map<String, StandInServer> hosts = new ConcurrentHashMap<>();

    public HostRouter(int port, SSLContext tls) throws IOException {
        super(port, tls);
    }

    public HostRouter route(String host, StandInServer target) {
        hosts.put(host.toLowerCase(Locale.ROOT), target);
        return this;
    }

    @Override
    protected void handle(HttpExchange exchange) throws Exception {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).toLowerCase(Locale.ROOT).replaceAll(":\\d+$", "");
        StandInServer target = hosts.get(host);
        if (target == null) text(exchange, 421, "");
        else target.handle(exchange);
    }
}
