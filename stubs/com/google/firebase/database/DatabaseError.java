// Stand-in for the Firebase Realtime Database SDK (com.google.firebase.database.DatabaseError):
// an error code with its message, as the stand-in's reads, writes and listeners report them.
package com.google.firebase.database;

public class DatabaseError {
    public static final int OPERATION_FAILED = -2;
    public static final int PERMISSION_DENIED = -3;
    public static final int DISCONNECTED = -4;
    public static final int EXPIRED_TOKEN = -6;
    public static final int INVALID_TOKEN = -7;
    public static final int USER_CODE_EXCEPTION = -11;
    public static final int NETWORK_ERROR = -24;

    private final int code;
    private final String message;
    private final String details;

    private DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details == null ? "" : details;
    }

    public static DatabaseError fromCode(int code) {
        return new DatabaseError(code, messageFor(code), null);
    }

    static DatabaseError fromCode(int code, String details) {
        return new DatabaseError(code, messageFor(code), details);
    }

    static DatabaseError fromException(Throwable e) {
        // Unlike the SDK, which appends the stack trace to the message, this keeps the fixed
        // message and puts the exception's string in details.
        return new DatabaseError(USER_CODE_EXCEPTION, messageFor(USER_CODE_EXCEPTION), String.valueOf(e));
    }

    private static String messageFor(int code) {
        switch (code) {
            case OPERATION_FAILED: return "The server indicated that this operation failed";
            case PERMISSION_DENIED: return "Permission denied";
            case DISCONNECTED: return "The operation had to be aborted due to a network disconnect";
            case EXPIRED_TOKEN: return "The supplied auth token has expired";
            case INVALID_TOKEN: return "The supplied auth token was invalid";
            case USER_CODE_EXCEPTION: return "User code called from the Firebase Database runloop threw an exception";
            case NETWORK_ERROR: return "The operation could not be performed due to a network error";
            // An undefined code gets this message here, where the SDK's fromCode throws
            // IllegalArgumentException instead.
            default: return "Unknown error code: " + code;
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
