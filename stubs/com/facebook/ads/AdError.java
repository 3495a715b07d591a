// Stand-in for the Facebook Audience Network SDK, which no registry serves: ads are not rebuilt here.
package com.facebook.ads;

/** A failed load; the stand-in never fails, so nothing makes one. */
public class AdError {
    String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
