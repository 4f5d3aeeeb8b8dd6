// Stand-in for the auto image slider's com.smarteist.autoimageslider.SliderAnimations; the
// stand-in SliderView swaps pages without animation, so the choice is only kept.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
