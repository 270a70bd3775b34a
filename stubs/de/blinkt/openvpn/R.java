// Stand-in for the OpenVPN library's resource class (de.blinkt.openvpn.R): the strings its service
// logs, which the program's resources hold (values/stubs.xml).
package de.blinkt.openvpn;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int abi_mismatch = com.renmerix.mooda.tv.R.string.abi_mismatch;
        public static final int ignore_vpn_start_request = com.renmerix.mooda.tv.R.string.ignore_vpn_start_request;
        public static final int permission_requested = com.renmerix.mooda.tv.R.string.permission_requested;
        public static final int service_restarted = com.renmerix.mooda.tv.R.string.service_restarted;

        private string() {
        }
    }
}
