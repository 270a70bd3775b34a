/*
 * Single-method contract that sets uniform text auto-sizing from a minimum, maximum, step and
 * unit.
 */
package app.core;

public interface AutoSizeTextDelegate {
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize, int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit);
}
