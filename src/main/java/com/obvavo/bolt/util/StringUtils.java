package com.obvavo.bolt.util;

public class StringUtils
{
    /**
     * True for null, empty, or whitespace-only text.
     */
    public static boolean stringIsBlank(CharSequence value)
    {
        return value == null || value.toString().trim().isEmpty();
    }

    /**
     * Null-safe: two nulls are equal, a null and a non-null are not.
     */
    public static boolean equalsIgnoreCase(String a, String b)
    {
        if (a == null || b == null)
        {
            return a == b;
        }

        return a.equalsIgnoreCase(b);
    }
}
