package com.welvaria.bas.api;

/**
 * 此接口用于定义界面元素类型
 */
public interface UiElement {
    /** 组件名称*/
    String getName();
}
