/*
 * An empty interface that declares no members.
 */
package provider

interface InstanceProvider
