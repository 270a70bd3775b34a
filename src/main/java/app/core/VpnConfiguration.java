/*
 * Holds a VPN profile text, its endpoints and an optional proxy, and renders a complete client
 * config for one chosen endpoint with inline credentials. buildConfigText removes credential
 * blocks from the stored profile, passes its lines through five filters and trims the result. It
 * then appends a remote line, an auth block and, when a proxy is set, a proxy line with its own
 * auth block. equals, hashCode and toString all work over the same three fields.
 */
package app.core;

import java.io.IOException;
import java.util.List;

import kotlin.sequences.SequencesKt;

public final class VpnConfiguration {
    public final String profile;
    public final List<Endpoint> endpoints;
    public final ProxyConfig proxy;

    public VpnConfiguration(String profile, List<Endpoint> endpoints, ProxyConfig proxy) {
        this.profile = profile;
        this.endpoints = endpoints;
        this.proxy = proxy;
    }

    public final String buildConfigText(Endpoint endpoint, String username, String password) throws IOException {
        String resolvedUsername = InputSanitizer.stripWhitespace(128, username);
        String resolvedPassword = InputSanitizer.stripWhitespace(128, password);
        // Both credentials are cleaned first, and a blank result for either throws before any text
        // is built.
        if (StringUtils3.isBlank(resolvedUsername) || StringUtils3.isBlank(resolvedPassword)) {
            throw new IllegalArgumentException("VPN credentials are unavailable".toString());
        }

        // Existing credential blocks are removed so the output never carries a second copy of the
        // blocks appended below.
        String sanitizedProfile = AppHelper.removeXmlTag(
                AppHelper.removeXmlTag(this.profile, "auth-user-pass"),
                "http-proxy-user-pass"
        );

        // A limit of -1 means the join never truncates, so the "..." marker is never used.
        // Trimming keeps the appended "\nremote" exactly one line after the last kept line.
        String base = StringUtils2.trim(
                SequencesKt.joinToString(
                        SequencesKt.filter(
                                SequencesKt.filter(
                                        SequencesKt.filter(
                                                SequencesKt.filter(
                                                        SequencesKt.filter(
                                                                kotlin.text.StringsKt.lineSequence(sanitizedProfile),
                                                                FilterSelector.TYPE_29),
                                                        FilterSelector.TYPE_28),
                                                FilterSelector.TYPE_27),
                                        FilterSelector.TYPE_26),
                                FilterSelector.TYPE_25),
                        "\n", "", "", -1, "...", null
                )
        ).toString();

        // This is only a sizing hint. For example, a 1000-char base with an 8-char user and a
        // 12-char password gives 1276, and the builder still grows past that if needed.
        int estimatedCapacity = base.length()
                + resolvedUsername.length()
                + resolvedPassword.length()
                + 256;                      // extra headroom for inline blocks

        StringBuilder sb = new StringBuilder(estimatedCapacity);
        sb.append(base)
                .append("\nremote ")
                .append(endpoint.host).append(' ')
                .append(endpoint.port).append(' ')
                .append(endpoint.protocol)
                .append("\n<auth-user-pass>\n")
                .append(resolvedUsername).append('\n')
                .append(resolvedPassword).append('\n')
                .append("</auth-user-pass>\n");

        ProxyConfig proxyConfig = this.proxy;
        if (proxyConfig != null) {
            // A null proxy username or password falls back to the VPN credential. Unlike the VPN
            // credentials, these are not checked for blank.
            String proxyUsername = proxyConfig.username != null
                    ? proxyConfig.username
                    : resolvedUsername;
            String rawProxyPassword = proxyConfig.password != null
                    ? proxyConfig.password
                    : resolvedPassword;

            String proxyUser = InputSanitizer.stripWhitespace(128, proxyUsername);
            String proxyPassword = InputSanitizer.stripWhitespace(128, rawProxyPassword);
            // Only the exact type "socks5" selects socks-proxy, and any other value gives
            // http-proxy. Both kinds still use the http-proxy-user-pass block.
            boolean isSocks = ObjectUtils.equal(proxyConfig.type, "socks5");

            sb.append(isSocks ? "socks-proxy " : "http-proxy ")
                    .append(proxyConfig.host).append(' ')
                    .append(proxyConfig.port).append('\n')
                    .append("<http-proxy-user-pass>\n")
                    .append(proxyUser).append('\n')
                    .append(proxyPassword).append('\n')
                    .append("</http-proxy-user-pass>\n");
        }

        return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof VpnConfiguration)) {
            return false;
        }

        VpnConfiguration that = (VpnConfiguration) other;
        if (!ObjectUtils.equal(this.profile, that.profile)) {
            return false;
        }
        if (!ObjectUtils.equal(this.endpoints, that.endpoints)) {
            return false;
        }
        return ObjectUtils.equal(this.proxy, that.proxy);
    }

    @Override
    public final int hashCode() {
        // Computes (profile*31 + endpoints)*31 + proxy, using 0 for a missing proxy, over the same
        // fields that equals compares.
        int profileHash = this.profile.hashCode() * 31;
        int endpointsHash = (profileHash + this.endpoints.hashCode()) * 31;
        return endpointsHash + (this.proxy != null ? this.proxy.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "Configuration(profile=" + this.profile + ", endpoints=" + this.endpoints + ", proxy=" + this.proxy + ")";
    }
}
