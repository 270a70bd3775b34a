// Stand-in for libVLC's Android binding (org.videolan.libvlc.LibVLC), whose native renderer runs
// only on a device: the instance that players and media are made from. It keeps the options it
// was created with; http-user-agent is sent by the stand-in player.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    final Context context;
    final List<String> options;
    private boolean released;

    public LibVLC(Context context, List<String> options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.options = options == null ? new ArrayList<>() : new ArrayList<>(options);
    }

    public LibVLC(Context context) {
        this(context, null);
    }

    /** The value of a "--name=value" or ":name=value" option, or null. */
    String option(String name) {
        for (String o : options) {
            String plain = o.replaceFirst("^(--|:)", "");
            if (plain.startsWith(name + "=")) return plain.substring(name.length() + 1);
        }
        return null;
    }

    public synchronized void release() {
        if (released) throw new IllegalStateException("LibVLC released twice");
        released = true;
    }
}
