/*
 * Defines three preset parameter sets, each identified by the name it stores.
 */
package app.core;

public final class HqcParameters {

    public static final HqcParameters HQC_128 = new HqcParameters("hqc-128", 384 );
    public static final HqcParameters HQC_192 = new HqcParameters("hqc-192", 640 );
    public static final HqcParameters HQC_256 = new HqcParameters("hqc-256", 640 );
    /**
     * Label given to the constructor, for example "hqc-128" for HQC_128.
     */
    public final String name;

    public HqcParameters(String name, int size)
    {
        this.name = name;
        Math.ceil(size / 128);
    }
}
