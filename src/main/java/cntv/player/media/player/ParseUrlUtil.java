package cntv.player.media.player;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于处理URL的解析工具
 */
public class ParseUrlUtil implements Serializable {
    private static final long serialVersionUID = 9052566314372968654L;

    public Map<String, String> strUrlParas = new HashMap<>();

    /**
     * 截取URL中?之后的参数部分，没有则返回null
     */
    private String TruncateUrlPage(String strUrl) {
        String strAllParam = null;
        // "a?b?c" splits into three parts and only "b" is returned; "a?" splits into one part, so
        // null is returned.
        String[] arrSplit = strUrl.split("[?]");
        if (strUrl.length() > 1 && arrSplit.length > 1) {
            if (arrSplit[1] != null)
                strAllParam = arrSplit[1];
        }

        return strAllParam;
    }

    /**
     * Clears earlier results first. Without a "?" the whole string is parsed as the parameter
     * list.
     */
    public void parser(String strUrl) {
        strUrlParas.clear();
        // 截取出来的参数列表
        String paramURL = TruncateUrlPage(strUrl);
        // 若参数为空，那么需要在原来url中解析
        String param = (paramURL != null ? paramURL : strUrl);
        String[] arrSplit = param.split("[&]");

        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                // "k=1=2" keeps only "1"; a repeated key keeps its last value; "k=" is stored as
                // "".
                strUrlParas.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else {
                if (!arrSplitEqual[0].isEmpty()) {
                    strUrlParas.put(arrSplitEqual[0], "");
                }
            }
        }
    }
}
