/*
 * Holds three values of independent types in public final fields, each set once by the
 * constructor.
 */
package com.brameza.xuepay.util.combiner;

public class CombinedResult<A, B, C> {
    public final A first;
    public final B second;
    public final C third;

    public CombinedResult(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
