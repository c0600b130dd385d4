/*
 * Plain data holder with public fields and no logic: createdAt, priority, start, end and duration
 * longs, plus category, title, subtitle, description and eight planning strings.
 */
package com.beldanix.wallpaper.pigeondulalwallpaper;

public class  Details {
    public long createdAt;
    public long priority;
    public String category;
    public String title;
    public String subtitle;
    public String description;
    public String planning11;
    public String planning12;
    public String planning21;
    public String planning22;
    public String planning31;
    public String planning32;
    public String planning41;
    public String planning42;
    public long startTime;
    public long endTime;
    public long duration;
}
