/*
 * Evaluates a path expression such as ${a.b[0]} against a root object, one token at a time.
 */
package com.zenvelix.android.performance.util;

import java.util.StringTokenizer;

public class Expression {

    private static final String DELIMITER = " ${.[]}";

    public static Object getValue(Object rootObject, String expression) {
        boolean isExpressionMatched = false;
        Object value = null;

        if (rootObject == null || expression == null) {
            return value;
        }

        // Delimiters come back as tokens. For ${a.b[0]}, $ sets the value to the root and { . [ ]
        // are skipped. a, b and 0 each step one level deeper through ValueResolverFactory, and }
        // returns the result at once.
        StringTokenizer tokenizer = new StringTokenizer(expression, DELIMITER, true);

        while (tokenizer.hasMoreTokens()) {

            String currentToken = tokenizer.nextToken();

            if (currentToken.length() == 1) {

                char curChar = currentToken.charAt(0);

                // Tokens before the first $ are ignored; a later $ restarts from the root.
                if ('$' == curChar) {

                    isExpressionMatched = true;
                    value = rootObject;
                    continue;
                } else if (' ' == curChar || '[' == curChar || ']' == curChar || '{' == curChar || '.' == curChar) {
                    continue;
                } else if ('}' == curChar) {
                    return value;
                }
            }

            if (!isExpressionMatched) {
                continue;
            }
            value = ValueResolverFactory.getValue(value, currentToken);
        }
        // Without any $ the value is still null here.
        return value;
    }
}
