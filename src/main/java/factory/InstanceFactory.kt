/*
 * Declares createPair, which returns a nullable value of any type.
 */
package factory

interface InstanceFactory {
    fun createPair(): Any?
}
