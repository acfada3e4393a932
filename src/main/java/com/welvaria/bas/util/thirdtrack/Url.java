/*
 * Collects every "__NAME__" placeholder found in a link string into a list, in order of appearance
 * and keeping duplicates; the regex tokens are later unwrapped by stripping
 * REPLACEABLE_FLAG_LENGTH characters from each end.
 */
package com.welvaria.bas.util.thirdtrack;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Url {
    /**
     * 链接替换值的前后标识
     */
    public static final String REPLACEABLE_FLAG = "__";
    public static final int REPLACEABLE_FLAG_LENGTH = REPLACEABLE_FLAG.length();

    /**
     * 链接中需要替换的部分
     */
    private static Pattern REPLACEABLE_VALUE_PATTERN = Pattern.compile("__\\w+__");
    private final List<String> replaceableValueList;


    private Url(List<String> replaceableValueList) {
        this.replaceableValueList = replaceableValueList;
    }

    @NonNull
    public static Url parse(String urlStr) {
        Matcher matcher = REPLACEABLE_VALUE_PATTERN.matcher(urlStr);

        List<String> replaceableValueList = new ArrayList<>();
        // find() scans left to right without overlap; since \w also matches underscores,
        // "__A__B__" is returned as one token rather than two.
        while (matcher.find()) {
            replaceableValueList.add(matcher.group());
        }
        return new Url(replaceableValueList);
    }

    public List<String> getReplaceableValueList() {
        return replaceableValueList;
    }
}
