// Stands in for AndroidX lifecycle's MutableLiveData
package androidx.lifecycle

class D_2 : B_2() {
    fun setValue(value: Any?) = publish(value)
}
