/*
 * Combines boolean tests on one value: subclasses supply test, and the static and/or factories
 * join several predicates into one. The joined predicate checks them in array order and stops at
 * the first result that decides the outcome.
 */
package com.dalsaria.euthenia.core.ad.logic.predicate;

public abstract class Predicate<T> {

    /**
     * 判断
     *
     * @param value 值
     * @return boolean
     */
    public abstract boolean test(T value);

    /**
     * 判断 and
     *
     * @param predicates predicates
     * @return Predicate<T>
     */
    @SafeVarargs
    public static <T> Predicate<T> and(final Predicate<T>... predicates) {
        // A single argument is returned as it is, not wrapped. With zero arguments the loop never
        // runs, so the combined test returns true.
        return 1 == predicates.length ? predicates[0] : new Predicate<T>() {
            public boolean test(T value) {
                boolean result = false;
                Predicate[] all = predicates;
                int count = all.length;
                for (int i = 0; i < count; ++i) {
                    Predicate<T> predicate = all[i];
                    if (!predicate.test(value)) {
                        // This short-circuits on the first failing predicate, so the ones after it
                        // are never evaluated.
                        return result;
                    }
                }
                result = true;
                return result;
            }
        };
    }

    /**
     * 判断 or
     *
     * @param predicates predicates
     * @return Predicate<T>
     */
    @SafeVarargs
    public static <T> Predicate<T> or(final Predicate<T>... predicates) {
        // One argument is returned as it is. With zero arguments nothing can match, so the result
        // is false. The first passing predicate ends the loop.
        return 1 == predicates.length ? predicates[0] : new Predicate<T>() {
            public boolean test(T value) {
                boolean result = false;
                Predicate[] all = predicates;
                int count = all.length;
                for (int i = 0; i < count; ++i) {
                    Predicate<T> predicate = all[i];
                    if (predicate.test(value)) {
                        result = true;
                        break;
                    }
                }
                return result;
            }
        };
    }
}
