// Stand-in for Facebook Audience Network (an ad service, not rebuilt): the ad type of its callbacks.
package com.facebook.ads;

public interface Ad {
}
