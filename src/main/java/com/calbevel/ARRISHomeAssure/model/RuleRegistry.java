/*
 * Static index of AccessRule objects kept in two maps. byKey maps a rule's name joined with its
 * rule id to the rule. byScope maps a keyword to the list of rules carrying it, and the empty
 * keyword holds rules returned for every scope lookup. addRule writes both maps, and updateRule
 * moves an existing rule between keyword lists before re-adding it. The stored lists are replaced,
 * never edited in place.
 */
package com.calbevel.ARRISHomeAssure.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RuleRegistry {
    private static Map<String, AccessRule> byKey;
    private static Map<String, ArrayList<AccessRule>> byScope;

    static {
        byKey = new LinkedHashMap<String, AccessRule>();
        byScope = new LinkedHashMap<String, ArrayList<AccessRule>>();
    }

    /**
     * Builds the same string key addRule uses, so mac must be the rule's name: name "dev" with
     * code 3 looks up "dev3".
     */
    public static AccessRule findRule(String mac, int code)
    {
        return byKey.get(mac + code);
    }

    public static ArrayList<AccessRule> getAllRules() {
        return new ArrayList<AccessRule>(byKey.values());
    }

    /**
     * Copies the keyword's current list, appends the rule and stores the new list, so lists
     * already stored are never changed in place. Calling it twice for one rule lists that rule
     * twice.
     */
    public static void indexByScope(AccessRule r) {
        ArrayList<AccessRule> arr = new ArrayList<AccessRule>();

        if (byScope.containsKey(r.getKeyword()))
            arr.addAll(byScope.get(r.getKeyword()));
        arr.add(r);

        byScope.put(r.getKeyword(), arr);
    }

    /**
     * Empty-keyword rules come first, followed by rules whose keyword equals mac. The result is a
     * fresh list.
     */
    public static ArrayList<AccessRule> getRulesForScope(String mac) {
        ArrayList<AccessRule> arr = new ArrayList<AccessRule>();

        if (byScope.containsKey(""))
            arr.addAll(byScope.get(""));
        if (byScope.containsKey(mac))
            arr.addAll(byScope.get(mac));

        return arr;
    }

    /**
     * Written to the key map first, then appended to its keyword's list.
     */
    public static void addRule(AccessRule r) {
        byKey.put(r.getName() + r.getRuleId(), r);
        indexByScope(r);
    }

    public static void updateRule(String k, AccessRule modified) {
        // k is the rule's previous name; the rule id comes from modified, so it must match the
        // stored rule's id for the old entry to be found.
        AccessRule r = byKey.remove(k + modified.getRuleId());

        // With no stored rule under that key, the modified rule is simply added as a new one.
        if (r == null)
            addRule(modified);
        else {
            // The stored object is updated in place, so any code holding a reference to it sees
            // the new values.
            r.setName(modified.getName());
            r.setDeviceName(modified.getDeviceName());
            // Removed from its old keyword's list before the keyword is changed, since the old
            // keyword is needed to find that list.
            ArrayList<AccessRule> old = byScope.get(r.getKeyword());
            if (old != null) {
                old = new ArrayList<AccessRule>(old);
                for (int i = 0; i < old.size(); i++) {
                    // Matched by identity, so an equal but distinct rule in the same list stays.
                    if (old.get(i) == r) {
                        old.remove(i);
                        break;
                    }
                }
                // An emptied keyword is dropped entirely, so hasScope stops reporting it.
                if (old.isEmpty())
                    byScope.remove(r.getKeyword());
                else
                    byScope.put(r.getKeyword(), old);
            }
            // Set only after the old list was cleaned, so addRule below files the rule under the
            // new keyword.
            r.setKeyword(modified.getKeyword());

            r.setMacAddress(modified.getMacAddress());
            r.setWebsiteUrl(modified.getWebsiteUrl());
            r.setProtocol(modified.getProtocol());
            r.setSortOrder(modified.getSortOrder());
            r.setSchedules(modified.getSchedules());
            r.setEnabled(modified.isEnabled());
            r.setInternetBlocked(modified.isInternetBlocked());

            // Re-added under its possibly new name and indexed again under its new keyword. The
            // entry under the old keyword was removed from the scope index above.
            addRule(r);
        }
    }

    public static void clearAll() {
        byScope.clear();
        byKey.clear();
    }

    /**
     * True when the device has its own rules or when any empty-keyword rules exist.
     */
    public static boolean hasScope(String deviceName) {
        return byScope.containsKey(deviceName) || byScope.containsKey("");
    }
}
