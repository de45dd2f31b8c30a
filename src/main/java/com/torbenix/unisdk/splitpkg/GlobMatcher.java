/*
 * Selects file paths that match a list of glob patterns. filterWhiteFiles prefixes each pattern
 * with a module path. matchGlob turns the result into an anchored regular expression through
 * convertToRegex and keeps the paths it fully matches. The matches of all patterns are merged into
 * one set.
 */
package com.torbenix.unisdk.splitpkg;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class GlobMatcher {
    private static final String TAG = "GlobMatcher";

    public static Set<String> filterWhiteFiles(ArrayList<String> allFileList,
                                               JSONArray globPatterns, String modulePath) {
        Set<String> selectedFiles = new HashSet<>();
        // A null pattern array is treated like an empty one, so both return an empty set.
        int len = globPatterns !=null ? globPatterns.length() : 0;
        if (len == 0) {
            LogUtil.d(TAG, "filterWhiteFiles white len is 0, just return empty set");
            return selectedFiles;
        }

        for (int i=0; i<len; i++) {
            String globPattern = globPatterns.optString(i);
            List<String> matches = matchGlob(allFileList, StringUtil.joinPath(modulePath, globPattern));
            // A path matched by several patterns appears once, and the set keeps no order.
            selectedFiles.addAll(matches);
        }

        return selectedFiles;
    }

    /**
     * The regex is compiled anew on each call, and matching paths keep their input order.
     */
    public static List<String> matchGlob(List<String> paths, String pattern) {
        // 将Glob模式转换为正则表达式
        String regexPattern = convertToRegex(pattern);
        Pattern regex = Pattern.compile(regexPattern);

        List<String> result = new ArrayList<>();
        for (String path : paths) {
            Matcher matcher = regex.matcher(path);
            if (matcher.matches()) {
                result.add(path);
            }
        }

        return result;
    }

    private static String convertToRegex(String pattern) {
        StringBuilder regexBuilder = new StringBuilder("^");

        for (int i = 0; i < pattern.length(); i++) {
            char ch = pattern.charAt(i);
            switch (ch) {
                case '*':
                    if (i + 2 < pattern.length() && pattern.charAt(i + 1) == '*' && pattern.charAt(i + 2) == '/') {
                        regexBuilder.append("(?:.*/)?");
                        // Skips the second '*' and the '/', which are already covered by "(?:.*/)?".
                        i += 2;
                    } else {
                        // Any other star stays within one path segment, and a "**" not followed by
                        // '/' yields two such groups.
                        regexBuilder.append("[^/]*");
                    }
                    break;
                case '?':
                    regexBuilder.append(".");
                    break;
                case '.':
                case '{':
                case '}':
                case '(':
                case ')':
                case '+':
                case '|':
                case '\\':
                    // These regex metacharacters are escaped so they match literally.
                    regexBuilder.append("\\").append(ch);
                    break;
                default:
                    regexBuilder.append(ch);
            }
        }

        regexBuilder.append("$");
        return regexBuilder.toString();
    }
}
