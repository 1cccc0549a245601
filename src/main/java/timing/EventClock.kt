/*
 * An empty marker interface that declares no members for implementers.
 */
package timing

interface EventClock
