/*
 * Enumerates the three layer kinds, each with an integer code that swigToEnum maps back to its
 * constant.
 */
package vn.garridex.bplugin.bmodel.blayer;

public enum BLayerType {
    B_VECTOR_LAYER, B_CLUSTER_LAYER, B_RASTER_LAYER;

    private final int swigValue;

    /**
     * The counter sits in a nested class because an enum constructor may not read the enum's own
     * static fields; each constant bumps it once.
     */
    private static class SwigNext {
        private static int next = 0;
    }

    public final int swigValue() {
        return this.swigValue;
    }

    /**
     * Tries the value as an array index first, then scans every constant; codes run 0, 1, 2 in
     * declaration order, so swigToEnum(2) returns B_RASTER_LAYER and swigToEnum(5) throws
     * IllegalArgumentException.
     */
    public static BLayerType swigToEnum(int value) {
        BLayerType[] enumConstants = BLayerType.class.getEnumConstants();
        if (value < enumConstants.length && value >= 0 && enumConstants[value].swigValue == value) {
            return enumConstants[value];
        } else {

            for(int index = 0; index < enumConstants.length; ++index) {
                BLayerType type = enumConstants[index];
                if (type.swigValue == value) {
                    return type;
                }
            }

            throw new IllegalArgumentException("No enum " + BLayerType.class + " with value " + value);
        }
    }

    private BLayerType() {
        this.swigValue = SwigNext.next++;
    }

    private BLayerType(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue + 1;
    }

    private BLayerType(BLayerType type) {
        this.swigValue = type.swigValue;
        SwigNext.next = this.swigValue + 1;
    }
}
