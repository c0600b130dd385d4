/* Stand-in for the Audience Network SDK's Ad (ad service, not served here): what a listener is
 * told about. */
package com.facebook.ads;

public interface Ad {
}
