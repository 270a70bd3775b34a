/*
 * Turns VLC player failures and teardown stages into named records and checkpoints on
 * PlaybackErrorReporter.INSTANCE. The mode picks one of two invoker sets at construction, and
 * reportError picks its naming scheme from the same mode: mode 0 uses the live names, any other
 * mode the content table. Every report swallows its own exceptions, so a failing report never
 * reaches the caller. CreateLog is an inner class that calls back into analytics and reportError
 * on its enclosing reporter.
 */
package app.core;

public final class VlcEventReporter {

    public final int mode;

    /**
     * Records an error under a category, a reason name and a throwable.
     */
    public final NativeFunction3 recordInvoker;

    /**
     * Records a checkpoint under a category and an event name.
     */
    public final CheckpointInvoker checkpointInvoker;

    public final VlcReportDispatcher dispatcher;

    /** Reports each LibVLC creation attempt over the option profiles. */
    public final CreateLog createLog = new CreateLog();

    public VlcEventReporter(int i) {
        this.mode = i;
        // Only mode 1 gets the first set of references; mode 0 and every other value get the
        // second set.
        switch (i) {
            case 1:
                PlaybackErrorReporter reporter = PlaybackErrorReporter.INSTANCE;
                NativeFunction3 recordRef = new NativeFunction3(3, reporter, PlaybackErrorReporter.class, "record", "record(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 5);
                CheckpointReference checkpointRef = new CheckpointReference(2, reporter, PlaybackErrorReporter.class, "checkpoint", "checkpoint(Ljava/lang/String;Ljava/lang/String;)V", 6);
                this.recordInvoker = recordRef;
                this.checkpointInvoker = checkpointRef;
                // The dispatcher is built from the same two references held in the fields above.
                this.dispatcher = new VlcReportDispatcher(2, recordRef, checkpointRef);
                return;
            default:
                PlaybackErrorReporter liveReporter = PlaybackErrorReporter.INSTANCE;
                NativeFunction3 liveRecordRef = new NativeFunction3(3, liveReporter, PlaybackErrorReporter.class, "record", "record(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V", 3);
                CheckpointReference liveCheckpointRef = new CheckpointReference(2, liveReporter, PlaybackErrorReporter.class, "checkpoint", "checkpoint(Ljava/lang/String;Ljava/lang/String;)V", 5);
                this.recordInvoker = liveRecordRef;
                this.checkpointInvoker = liveCheckpointRef;
                this.dispatcher = new VlcReportDispatcher(1, liveRecordRef, liveCheckpointRef);
                return;
        }
    }

    // Reporting failures are swallowed so they never affect playback.
    public final void reportError(int i, Throwable th) {
        switch (this.mode) {
            case 0:
                try {
                    NativeFunction3 invoker = this.recordInvoker;
                    String reason = liveErrorName(i);
                    if (th == null) {
                        // A missing throwable is replaced, so the record always has a non-null
                        // throwable.
                        th = new UnspecifiedException();
                    }
                    invoker.invoke("vlc_live", reason, th);
                    return;
                } catch (Throwable th2) {
                    return;
                }
            default:
                try {
                    NativeFunction3 contentInvoker = this.recordInvoker;
                    // Codes 1 to 12 map to content reasons; for example reportError(7, e) in a
                    // content mode records ("vlc_content", "vlc_create_library_exception", e).
                    String str = null;
                    switch (i) {
                        case 1:
                            str = "vlc_invalid_url";
                            break;
                        case 2:
                            str = "vlc_encountered_error";
                            break;
                        case 3:
                            str = "vlc_terminal_output";
                            break;
                        case 4:
                            str = "vlc_terminal_unknown";
                            break;
                        case 5:
                            str = "vlc_terminal_prepare";
                            break;
                        case 6:
                            str = "vlc_prepare_exception";
                            break;
                        case 7:
                            str = "vlc_create_library_exception";
                            break;
                        case 8:
                            str = "vlc_detach_views_exception";
                            break;
                        case 9:
                            str = "vlc_stop_exception";
                            break;
                        case 10:
                            str = "vlc_release_player_exception";
                            break;
                        case 11:
                            str = "vlc_release_library_exception";
                            break;
                        case 12:
                            str = "vlc_teardown_slow";
                            break;
                    }
                    if (str != null) {
                        if (th == null) {
                            th = new UninitializedMessageException(0);
                        }
                        contentInvoker.invoke("vlc_content", str, th);
                        return;
                    }
                    // Codes outside 1 to 12 leave str null, and throw null raises a
                    // NullPointerException that the catch below swallows, so nothing is recorded.
                    throw null;
                } catch (Throwable th3) {
                    return;
                }
        }
    }

    /**
     * The live player's failure points (VlcPlayer2): 1 start, 3 attaching the views, 4 releasing,
     * 11 resuming, 13 recovering; any other code is named by its number.
     */
    public static String liveErrorName(int i) {
        // For example, code 2 has no case and becomes "vlc_live_error_2".
        switch (i) {
            case 1:
                return "vlc_live_start_exception";
            case 3:
                return "vlc_live_attach_views_exception";
            case 4:
                return "vlc_live_release_exception";
            case 11:
                return "vlc_live_resume_exception";
            case 13:
                return "vlc_live_recovery_exception";
            default:
                return "vlc_live_error_" + i;
        }
    }

    /**
     * Records one teardown stage as a content checkpoint: 1 is begin, 2 is detached, 3 is
     * finished.
     */
    public void reportTeardown(int i) {
        try {
            CheckpointInvoker invoker = this.checkpointInvoker;
            String str = null;
            if (i == 1) {
                str = "vlc_teardown_begin";
            } else if (i != 2) {
                if (i == 3) {
                    str = "vlc_teardown_finished";
                }
            } else {
                str = "vlc_teardown_detached";
            }
            if (str != null) {
                invoker.invoke("vlc_content", str);
            } else {
                // Any other stage throws a NullPointerException that the empty catch swallows, so
                // no checkpoint is sent.
                throw null;
            }
        } catch (Throwable th) {
        }
    }

    /** Counts one event of the category; reporting failures never reach playback. */
    public final void analytics(String category, String event) {
        try {
            this.checkpointInvoker.invoke(category, event);
        } catch (Throwable th) {
        }
    }

    /**
     * One checkpoint per LibVLC creation attempt: a failed profile, or the profile that finally
     * worked when an earlier one had failed, with the milliseconds since the attempt began.
     */
    public final class CreateLog {
        /**
         * The first profile, index 0, succeeding is the normal case and records nothing; for
         * example index 2 after 340 ms records "vlc_create_retry_ok_2_340".
         */
        public final void recordSuccess(int index, int failureKind, Throwable lastError, LibVlcCreateLog guard) {
            if (index > 0) {
                analytics("vlc_content", "vlc_create_retry_ok_" + index + "_" + elapsed(guard));
            }
        }

        public final void recordFailure(int index, int failureKind, Throwable error, LibVlcCreateLog guard) {
            // Every failed profile is counted, the first one included, so it has no index check.
            analytics("vlc_content", "vlc_create_failed_" + index + "_" + elapsed(guard));
        }

        /** Every profile failed: the last error is reported as the content initialization failure. */
        public final void finish(Throwable lastError, LibVlcCreateLog guard) {
            // Without a guard the count is 0; reportError(7) becomes
            // "vlc_create_library_exception" in a content mode, but "vlc_live_error_7" in mode 0,
            // since liveErrorName has no case for 7.
            analytics("vlc_content", "vlc_create_all_failed_" + (guard == null ? 0 : guard.getProfileCount()));
            reportError(7, lastError);
        }

        private long elapsed(LibVlcCreateLog guard) {
            // Milliseconds from the guard's start time to its clock's current value; with a null
            // guard the time reported is 0.
            return guard == null ? 0L : guard.getClock().invoke() - guard.getStartedAt();
        }
    }
}
