// Stand-in for EasingInterpolator (com.daasuu, not served here; ShineButton's animation uses it): the one curve it names.
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
