/*
 * One recorded list change. cmd is the kind (1 add, 2 remove, 4 update, 8 move, as toString names
 * them), from and to are positions, and payload is optional extra data.
 */
package app.core;

public final class UpdateOperation {
    public Object payload;
    public int from;
    public int to;
    public int cmd;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UpdateOperation that = (UpdateOperation) o;
        if (this.cmd != that.cmd) {
            return false;
        }
        // Two adjacent moves that swap the same pair count as equal: a move from 3 to 4 equals a
        // move from 4 to 3.
        if (this.cmd == 8 && Math.abs(this.to - this.from) == 1 && this.to == that.from && this.from == that.to) {
            return true;
        }
        if (this.to != that.to || this.from != that.from) {
            return false;
        }
        // Payloads are compared last, and two null payloads count as equal.
        if (this.payload != null) {
            return this.payload.equals(that.payload);
        }
        return that.payload == null;
    }

    @Override
    public final int hashCode() {
        // The payload is not hashed; for cmd 1, from 2, to 5 this gives (31 + 2) * 31 + 5 = 1028.
        return (((this.cmd * 31) + this.from) * 31) + this.to;
    }

    @Override
    public final String toString() {
        String cmdName;
        switch (this.cmd) {
            case 1:
                cmdName = "add";
                break;
            case 2:
                cmdName = "rm";
                break;
            case 4:
                cmdName = "up";
                break;
            case 8:
                cmdName = "mv";
                break;
            default:
                cmdName = "??";
                break;
        }
        return Integer.toHexString(System.identityHashCode(this)) + "[" + cmdName + ",s:" + this.from + "c:" + this.to + ",p:" + this.payload + "]";
    }
}
