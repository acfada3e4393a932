package com.dalsaria.euthenia.core.logic.report.base;

/**
 * 上报器基类
 */
public abstract class BaseReporter {
}
