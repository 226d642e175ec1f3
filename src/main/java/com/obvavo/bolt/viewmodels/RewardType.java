/*
 * Two reward kinds: offers and gifts.
 */
package com.obvavo.bolt.viewmodels;

public enum RewardType
{
    OFFERS,
    GIFTS
}
