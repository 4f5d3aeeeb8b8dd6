// Stand-in for the auto image slider's com.smarteist.autoimageslider.IndicatorAnimations; the
// stand-in SliderView draws no indicator, so the choice is only kept.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    SWAP
}
