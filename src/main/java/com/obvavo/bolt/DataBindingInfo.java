/*
 * An empty class with no members or behavior.
 */
package com.obvavo.bolt;

public class DataBindingInfo {
}
