package com.obvavo.bolt.util

import com.obvavo.bolt.models.User
import java.text.NumberFormat

/**
 * The user's points with thousands separators, e.g. "12,500". No user or no points gives "0";
 * a value that is not a whole number is shown as received.
 */
fun FormattedPoints(user: User?): String {
    val raw = user?.rewardsPoints ?: return "0"
    val points = raw.trim().toLongOrNull() ?: return raw
    return NumberFormat.getIntegerInstance().format(points)
}
