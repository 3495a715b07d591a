// Stand-in for the Facebook Audience Network SDK, which no registry serves: ads are not rebuilt here.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90
}
