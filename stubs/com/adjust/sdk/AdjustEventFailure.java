// Stand-in for Adjust's AdjustEventFailure (see Adjust.java): no server answers here, so none is made.
package com.adjust.sdk;

public class AdjustEventFailure {
}
