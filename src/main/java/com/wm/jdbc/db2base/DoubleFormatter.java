package com.wm.jdbc.db2base;

/**
 * A DOUBLE value held as a Java double, and the text a double is sent as: the shortest digits
 * that read back as the same double, in plain notation when the exponent lies within -7 to 20
 * and in E notation otherwise (1.0E-8).
 */
public abstract class DoubleFormatter extends BaseData
{
    private static String footprint = "$Revision: #1 $";

    public double value;
    public int precision;

    protected DoubleFormatter(BaseConnection connection, int type)
    {
        super(connection, type);
    }

    /**
     * The text of value; scratch is room the caller lends (it may be ignored).
     */
    public static String format(double value, char[] scratch)
    {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return Double.toString(value);
        java.math.BigDecimal decimal = new java.math.BigDecimal(Double.toString(value));
        int exponent = decimal.precision() - decimal.scale() - 1;
        if (value != 0 && (exponent < -7 || exponent > 20))
            return Double.toString(value);
        String plain = decimal.stripTrailingZeros().toPlainString();
        return plain.indexOf('.') < 0 ? plain + ".0" : plain;
    }

    protected java.math.BigDecimal getNumber(ExceptionFactory ef)
    {
        return new java.math.BigDecimal(Double.toString(value));
    }

    public String getString(int maxLength, ExceptionFactory ef)
    {
        return isNull ? null : truncate(format(value, null), maxLength);
    }
}
