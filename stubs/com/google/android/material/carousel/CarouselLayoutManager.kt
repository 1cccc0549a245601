// Stands in for Material's CarouselLayoutManager: l0 (refreshKeylineState) drops the keyline state and requests a layout.
package com.google.android.material.carousel

class CarouselLayoutManager(var keylineState: Any?) {
    var layoutRequests = 0
        private set

    fun l0() {
        keylineState = null
        layoutRequests++
    }
}
