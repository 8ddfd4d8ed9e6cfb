// Stand-in for Adjust's AdjustAttribution (see Adjust.java): no server answers here, so none is made.
package com.adjust.sdk;

public class AdjustAttribution {
}
