/*
 * Returns a fixed string and holds no state.
 */
package unnamed

class TestPayKMM {
    fun theTheTimeOfKMP():String{
        return "Begins"
    }
}
