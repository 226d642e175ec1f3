package com.obvavo.bolt;

public class Constants {
    /**
     * The drawer's entries, in the order the drawer lists them.
     */
    public enum NavigationOptionSelectionOptions {
        SURVEYS,
        REWARDS,
        WALLET,
        ACCOUNT,
        DEV
    }
}
