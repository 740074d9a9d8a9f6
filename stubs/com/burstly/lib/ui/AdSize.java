// Stand-in for the Burstly ad SDK's ad size, which its listener receives.
package com.burstly.lib.ui;

public class AdSize {
}
