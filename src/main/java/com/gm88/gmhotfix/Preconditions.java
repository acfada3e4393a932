/*
 * Throws IllegalArgumentException with a message built by String.format from format and args when
 * value is false.
 */
package com.gm88.gmhotfix;

class Preconditions {
    static void require(boolean value, String format, Object... args) {
        if (!value) {
            throw new IllegalArgumentException(String.format(format, args));
        }
    }
}
