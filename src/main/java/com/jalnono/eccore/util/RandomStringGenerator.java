/*
 * generate walks the pattern left to right. For each atom it collects the candidate characters,
 * reads an optional repeat count, then appends that many characters drawn with SecureRandom. The
 * pattern is kept as given and parsed again on every call, so each call yields a fresh string.
 */
package com.jalnono.eccore.util;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Makes a random string that matches a simple pattern: a sequence of literal characters and
 * character classes such as [A-Za-z0-9_.~], each optionally followed by {n} or {min,max}.
 */
public class RandomStringGenerator {

    private final String pattern;

    private final SecureRandom random = new SecureRandom();

    public RandomStringGenerator(String pattern) {
        this.pattern = pattern;
    }

    public String generate() {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            ArrayList<Character> choices = new ArrayList<Character>();
            if (pattern.charAt(i) == '[') {
                int end = pattern.indexOf(']', i);
                for (int c = i + 1; c < end; c++) {
                    // A '-' right before ']' stays literal: in "[a-]" both 'a' and '-' are
                    // choices. Duplicates are kept, so "[aab]" picks 'a' two times in three.
                    if (c + 2 < end && pattern.charAt(c + 1) == '-') {
                        for (char range = pattern.charAt(c); range <= pattern.charAt(c + 2); range++) {
                            choices.add(range);
                        }
                        c += 2;
                    } else {
                        choices.add(pattern.charAt(c));
                    }
                }
                i = end + 1;
            } else {
                choices.add(pattern.charAt(i));
                i++;
            }
            int min = 1;
            int max = 1;
            if (i < pattern.length() && pattern.charAt(i) == '{') {
                int end = pattern.indexOf('}', i);
                String[] bounds = pattern.substring(i + 1, end).split(",");
                min = Integer.parseInt(bounds[0].trim());
                // {3} gives exactly 3; {2,4} gives 2 plus nextInt(3), so 2 to 4. max must not be
                // below min, and a class needs at least one character unless the count is zero.
                max = bounds.length > 1 ? Integer.parseInt(bounds[1].trim()) : min;
                i = end + 1;
            }
            int count = min + random.nextInt(max - min + 1);
            for (int n = 0; n < count; n++) {
                result.append(choices.get(random.nextInt(choices.size())));
            }
        }
        return result.toString();
    }
}
