/*
 * Generic range helpers for Number values that implement Comparable, clamping a value or testing
 * membership with the two bounds accepted in either order. min, val and max should share one
 * class, because for example Integer.compareTo cast against a Long throws ClassCastException.
 */
package cn.dallevan.base.utils;

public class MathUtil {

    /**
     * Clamps val into the range spanned by min and max; the two bounds may be given in either order.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Number> T boundIn(T min, T val, T max) {

        Check.d(min != null && max != null);
        Check.d(val != null);

        if(min == null || max == null || val == null){
            return null;
        }

        T n1 = min;
        T n2 = val;
        T n3 = max;

        if (Comparable.class.isAssignableFrom(min.getClass())) {

            // Swaps so n1 holds the lower bound. For example, boundIn(10, 3, 5) swaps to n1=5 and
            // n3=10, and since 3 compares at or below 5, it returns 5.
            if (((Comparable<T>)min).compareTo(max) != -1) {
                T t = max;
                n3 = min;
                n1 = t;
            }

            int compare = ((Comparable<T>)n2).compareTo(n1);
            if (compare <= 0) {
                return n1;
            }

            if (((Comparable<T>)n3).compareTo(n2) <= 0) {
                return n3;
            }

            return n2;
        }

        // Number types that are not Comparable reach this point, and val comes back unclamped.
        Check.d(false, "Invalid argument type:" + min.getClass());
        return val;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Number> boolean isBoundIn(T min, T val, T max) {

        Check.d(min != null && max != null);
        Check.d(val != null);

        if(min == null || max == null || val == null){
            return false;
        }

        T n1 = min;
        T n2 = max;

        if (Comparable.class.isAssignableFrom(min.getClass())) {

            if (((Comparable<T>)min).compareTo(max) != -1) {
                T t = max;
                n2 = min;
                n1 = t;
            }

            // Both ends are inclusive: isBoundIn(5, 5, 1) swaps to the range 1..5 and returns
            // true.
            return ((Comparable<T>)n1).compareTo(val) <= 0 && ((Comparable<T>)val).compareTo(n2) <= 0;
        }

        Check.d(false, "Invalid argument type:" + min.getClass());
        return false;
    }
}
