package com.welvaria.bas.api;

/**
 * Empty marker type. Passing null of this type reaches the package constructor.
 */
class BasCacheManager$1 {}
