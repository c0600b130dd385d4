/*
 * Pairs one Details record with an updatedAt long; plain data, no logic.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

public class Entry {
    public Details details;
    public long updatedAt;

}
