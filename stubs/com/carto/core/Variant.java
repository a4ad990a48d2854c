// Stand-in for the map engine's Variant: keeps one text or number value and reads it back as
// either (a number from its text, a text from its number).
package com.carto.core;

public class Variant {
    private final String text;
    private final long whole;
    private final double real;
    private final boolean isWhole;

    public Variant(String value) {
        this.text = value == null ? "" : value;
        this.whole = 0;
        this.real = 0;
        this.isWhole = false;
    }

    public Variant(long value) {
        this.text = null;
        this.whole = value;
        this.real = value;
        this.isWhole = true;
    }

    public Variant(double value) {
        this.text = null;
        this.whole = (long) value;
        this.real = value;
        this.isWhole = false;
    }

    /**
     * Used by the native-service proxies; there is no native library, so this cannot work.
     */
    public Variant(long cPtr, boolean cMemoryOwn) {
        throw new UnsupportedOperationException("The map engine's native library is not available");
    }

    /**
     * Always 0: no native object stands behind a stand-in instance.
     */
    public static long getCPtr(Variant obj) {
        return 0;
    }

    public static Variant fromString(String value) {
        return new Variant(value);
    }

    /**
     * A text as it is; a whole number as "12", another number as Java writes a double ("3.5").
     */
    public String getString() {
        if (text != null) {
            return text;
        }
        return isWhole ? Long.toString(whole) : Double.toString(real);
    }

    /**
     * A number truncated to a whole one; a text parsed as a number, or 0 when it is none.
     */
    public long getLong() {
        if (text == null) {
            return whole;
        }
        String trimmed = text.trim();
        try {
            return Long.parseLong(trimmed);
        } catch (NumberFormatException notWhole) {
            try {
                return (long) Double.parseDouble(trimmed);
            } catch (NumberFormatException notNumber) {
                return 0;
            }
        }
    }
}
