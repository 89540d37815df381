/*
 * Empty final class with no members and nothing to call.
 */
package com.elnenix.main_tab;

public final class TabPlaceholder {
 
}
