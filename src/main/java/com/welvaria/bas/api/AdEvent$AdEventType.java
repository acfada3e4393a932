package com.welvaria.bas.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker with no listed values. It checks no string at run time.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdEvent$AdEventType{
}
