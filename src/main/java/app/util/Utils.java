package app.util;

import android.os.Parcel;

import b.e.a.d;

import com.badlogic.gdx.graphics.g3d.particles.values.ScaledNumericValue;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzbp;

import java.util.Iterator;

public class Utils {

    /**
     * 计算两个值的差值，乘以一个比例，然后加上偏移值。
     * @param firstValue  第一个值
     * @param secondValue 第二个值
     * @param multiplier  比例因子
     * @param offset      偏移值
     * @return 计算后的结果
     */
    public static float scaleOffset(float firstValue, float secondValue, float multiplier, float offset) {
        // Example: (10 - 4) * 0.5 + 1 = 4.
        return (firstValue - secondValue) * multiplier + offset;
    }

    /**
     * 乘法运算，加上偏移值，再加上基础值。
     * @param first   第一个数
     * @param second  第二个数
     * @param offset  偏移值
     * @param base    基础值
     * @return 计算后的结果
     */
    public static float multiplyAdd(float first, float second, float offset, float base) {
        // Example: 3 * 2 + 1 + 10 = 17.
        return first * second + offset + base;
    }

    /**
     * 将多个字符串拼接在一起。
     * @param prefix  前缀字符串
     * @param value   要插入的对象
     * @param suffix  后缀字符串
     * @return 拼接后的字符串
     */
    public static String joinWithValue(String prefix, d value, String suffix) {
        // By Java string concatenation, a null value or string appears as "null".
        return prefix + value + suffix;
    }

    /**
     * 拼接两个字符串。
     * @param a 第一个字符串
     * @param b 第二个字符串
     * @return 拼接后的字符串
     */
    public static String concatPair(String a, String b) {
        return a + b;
    }

    /**
     * 拼接三个字符串。
     * @param a 第一个字符串
     * @param b 第二个字符串
     * @param c 第三个字符串
     * @return 拼接后的字符串
     */
    public static String concatTriple(String a, String b, String c) {
        return a + b + c;
    }

    /**
     * 使用 StringBuilder 拼接两个字符串并返回结果。
     * @param sb 字符串构建器
     * @param a  第一个字符串
     * @param b  第二个字符串
     * @return 拼接后的字符串
     */
    public static String appendPair(StringBuilder sb, String a, String b) {
        // Appends to the caller's builder, so the result also contains anything sb already held,
        // and sb keeps the added text.
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /**
     * 使用 StringBuilder 拼接三个字符串并返回结果。
     * @param sb 字符串构建器
     * @param a  第一个字符串
     * @param b  第二个字符串
     * @param c  第三个字符串
     * @return 拼接后的字符串
     */
    public static String appendTriple(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    /**
     * 使用 StringBuilder 拼接四个字符串并返回结果。
     * @param sb 字符串构建器
     * @param a  第一个字符串
     * @param b  第二个字符串
     * @param c  第三个字符串
     * @param d  第四个字符串
     * @return 拼接后的字符串
     */
    public static String appendQuad(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    public static StringBuilder newBuilderFrom(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder buildWithInt(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }

    public static StringBuilder buildWithInts(String a, int b, String c, int d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static Iterator layerObjects(TiledMap map, String layerName) {
        // If no layer has that name, the lookup returns null and the chained call throws
        // NullPointerException.
        return map.getLayers().get(layerName).getObjects().iterator();
    }

    public static float scaledValue(ScaledNumericValue value, float t, float scale, float offset) {
        // Example: getScale 0.5 at t, scale 2 and offset 1 give 2.
        return value.getScale(t) * scale + offset;
    }

    /**
     * Unlike appendQuad, builds no String; the caller reads sb afterwards.
     */
    public static void appendQuadInPlace(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
    }

    public static int scaleIntOffset(int value, int scale, int divisor, int offset) {
        // Multiplies before dividing, so truncation happens once: 7 * 3 / 2 + 1 = 11, where
        // dividing first would give 10. A zero divisor throws ArithmeticException, and value *
        // scale can overflow int before the division.
        return value * scale / divisor + offset;
    }

    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper wrapper = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        // The parcel is recycled after the read, so the caller must not use it again.
        parcel.recycle();
        return wrapper;
    }

    public static zzbp wrapError(String format, long value, String suffix, Throwable cause) {
        // Example: "size ", 5 and " bytes" give the message "size 5 bytes".
        return zzbp.zza(format + value + suffix, cause);
    }

    public static String buildWithCapacity(int capacity, String base, int number) {
        // capacity only sizes the initial buffer; the builder still grows past it if needed.
        return new StringBuilder(capacity).append(base).append(number).toString();
    }

    public static String concatFloat(String a, float b) {
        return a + b;
    }

    public static String concatInt(String a, int b) {
        return a + b;
    }

    public static String concatMixed(String a, int b, String c, int d) {
        // Evaluation runs left to right from a String, so the ints are appended as text, not
        // added: "x", 1, "y", 2 give "x1y2".
        return a + b + c + d;
    }
}
