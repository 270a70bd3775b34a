/*
 * Adds unset fields for several three-dimensional short tables and one byte table to
 * SecureChannelMessage; the constructor just forwards its arguments.
 */
package app.core;

public final class DeflateTables extends SecureChannelMessage {
    public short[][][] codeLengths;
    public short[][][] literalTable;
    public byte[] distanceTable;
    public short[][][] lengthTable;
    public short[][][] offsetTable;
    public short[][][] auxTableA;
    public short[][][] auxTableB;

    public DeflateTables(boolean z, Settings2 settings2) {
        super(z, settings2);
    }
}
