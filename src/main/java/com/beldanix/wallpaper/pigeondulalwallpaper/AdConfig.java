package com.beldanix.wallpaper.pigeondulalwallpaper;

public class AdConfig {

    long startAfter;
    long noticeDelay;
    long interval;
    long maxShown;
    long showLimit;
    long clickLimit;
    String network;

    String placement;

    /**
     * Expects comma-separated startAfter, noticeDelay, interval, maxShown, showLimit, clickLimit,
     * network, placement. Spaces are stripped everywhere and fields past the eighth are ignored. Fewer than
     * eight fields gives all zeros and empty strings.
     */
    public AdConfig(String adConfigText)
    {

        String[] parts = adConfigText.split(",");
        if(parts.length > 7) {

            // The six numeric fields must all parse, else every field falls back to zero or empty.
            if(isNumeric(parts[0].replace(" ",""))&&isNumeric(parts[1].replace(" ",""))&&isNumeric(parts[2].replace(" ",""))&&isNumeric(parts[3].replace(" ",""))&&isNumeric(parts[4].replace(" ",""))&&isNumeric(parts[5].replace(" ","")))

            {
                startAfter = Long.parseLong(parts[0].replace(" ",""));
                noticeDelay = Long.parseLong(parts[1].replace(" ",""));
                interval = Long.parseLong(parts[2].replace(" ",""));
                maxShown = Long.parseLong(parts[3].replace(" ",""));
                showLimit = Long.parseLong(parts[4].replace(" ",""));
                // A showLimit of 0 or less becomes 1, so "0" gives showLimit 1.
                if(showLimit < 1) {
                    showLimit = 1;
                }
                clickLimit = Long.parseLong(parts[5].replace(" ",""));
                // Lower-cased the same way as setAdNetwork, so the two compare equal.
                network = parts[6].replace(" ","").toLowerCase();
                placement = parts[7].replace(" ","");
            }
            else
            {
                startAfter = 0;
                noticeDelay = 0;
                interval = 0;
                maxShown = 0;
                showLimit = 0;
                clickLimit = 0;
                network = "";
                placement = "";
            }

        }
        else
        {
            startAfter = 0;
            noticeDelay = 0;
            interval = 0;
            maxShown = 0;
            showLimit = 0;
            clickLimit = 0;
            network = "";
            placement = "";
        }
    }





    public boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
        }
        catch(NumberFormatException ex)
        {
            return false;
        }
        return true;
    }
}
