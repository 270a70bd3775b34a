// Stand-in for the OpenVPN library's keep-alive job (de.blinkt.openvpn.core.keepVPNAlive), which
// the service schedules (job id 6231) with the profile's UUID: each run asks the service to start
// that profile unless a VPN is already running.
package de.blinkt.openvpn.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

public class keepVPNAlive extends JobService {
    // How many times the job has run.
    public static int ae;

    @Override
    public boolean onStartJob(JobParameters params) {
        String uuid = params.getExtras().getString("de.blinkt.openvpn.shortcutProfileUUID");
        ae++;
        if (uuid != null) {
            Intent start = new Intent().setClassName(this, "de.blinkt.openvpn.core.OpenVPNService")
                    .putExtra("de.blinkt.openvpn.profileUUID", uuid)
                    .putExtra("de.blinkt.openvpn.startReason", "VPN keep alive")
                    .putExtra("de.blinkt.openvpn.DO_NOT_REPLACE_RUNNING_VPN", true);
            startService(start);
        }
        jobFinished(params, false);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
