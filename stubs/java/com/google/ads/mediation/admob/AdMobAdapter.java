// Stand-in for the mobile ads SDK's AdMob adapter (not served here): the class that an
// ad request's network extras are keyed by.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
