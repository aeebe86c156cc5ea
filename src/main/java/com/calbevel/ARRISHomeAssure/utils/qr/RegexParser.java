/*
 * Matches a whole string against one regex and maps each capture group, in order, to a key
 * supplied by the caller.
 */
package com.calbevel.ARRISHomeAssure.utils.qr;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexParser implements WifiInfoParser.Parser {
    private Pattern pattern;
    private List<String> keys;
    private HashMap<String, String> fields;

    public RegexParser(String regex, List<String> keys) {
        fields = new HashMap<>();
        this.pattern = Pattern.compile(regex);
        this.keys = keys;
    }

    @Override
    public HashMap<String, String> parse(String str) {
        Matcher m = pattern.matcher(str);

        // matches() needs the entire input to fit the pattern; on failure null is returned so that
        // the caller can try another parser.
        if (!m.matches()) {
            return null;
        }
        fields = new HashMap<>();
        for (int i = 0; i < keys.size(); i++) {
            // Key i takes group i+1, and an optional group that did not match gives "". There must
            // be no more keys than groups.
            fields.put(keys.get(i), m.group(i + 1) != null ? m.group(i + 1) : "");
        }
        return fields;
    }
}
