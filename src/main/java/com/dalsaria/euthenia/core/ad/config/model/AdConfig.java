package com.dalsaria.euthenia.core.ad.config.model;

/**
 * 广告视图配置（宿主传入）
 */
public class AdConfig {
}
