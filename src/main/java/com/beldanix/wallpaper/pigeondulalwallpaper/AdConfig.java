package com.beldanix.wallpaper.pigeondulalwallpaper;

public class AdConfig {

    long startAfter;
    long repeatedly;
    long interval;
    long maxShown;
    long step;
    long limit;
    String network;

    String placement;

    /**
     * Expects comma-separated startAfter, repeatedly, interval, maxShown, step, limit, network,
     * placement. Spaces are stripped everywhere and fields past the eighth are ignored. Fewer than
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
                repeatedly = Long.parseLong(parts[1].replace(" ",""));
                interval = Long.parseLong(parts[2].replace(" ",""));
                maxShown = Long.parseLong(parts[3].replace(" ",""));
                step = Long.parseLong(parts[4].replace(" ",""));
                // A step of 0 or less becomes 1, so "0" gives step 1.
                if(step < 1) {
                    step = 1;
                }
                limit = Long.parseLong(parts[5].replace(" ",""));
                // Lower-cased the same way as setAdNetwork, so the two compare equal.
                network = parts[6].replace(" ","").toLowerCase();
                placement = parts[7].replace(" ","");
            }
            else
            {
                startAfter = 0;
                repeatedly = 0;
                interval = 0;
                maxShown = 0;
                step = 0;
                limit = 0;
                network = "";
                placement = "";
            }

        }
        else
        {
            startAfter = 0;
            repeatedly = 0;
            interval = 0;
            maxShown = 0;
            step = 0;
            limit = 0;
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
