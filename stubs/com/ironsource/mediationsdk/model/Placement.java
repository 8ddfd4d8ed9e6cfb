// Stand-in for IronSource's reward placement (see IronSource.java); HwAdsManager reads none of it.
package com.ironsource.mediationsdk.model;

public class Placement {
}
