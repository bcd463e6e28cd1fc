// Stand-in for Facebook Audience Network 4.x Ad: the type its listener callbacks name.
package com.facebook.ads;

/**
 * Declares nothing here, while the SDK's Ad declares loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
