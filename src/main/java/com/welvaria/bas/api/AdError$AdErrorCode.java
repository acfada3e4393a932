package com.welvaria.bas.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker. It is dropped from class files and restricts no int value.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdError$AdErrorCode{
}
