// Stand-in for Adjust's AdjustEventSuccess (see Adjust.java): no server answers here, so none is made.
package com.adjust.sdk;

public class AdjustEventSuccess {
}
