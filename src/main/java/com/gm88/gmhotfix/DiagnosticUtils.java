package com.gm88.gmhotfix;

/**
 * testHotfix() 打印的诊断信息；补丁 dex 里的同名类替换它，由此可见补丁是否生效。
 */
public class DiagnosticUtils {

    public String getDiagnostics() {
        return "DiagnosticUtils: base version, patch version " + HotFixManager.getInstance().getPatchVersion()
                + ", loaded by " + getClass().getClassLoader();
    }
}
