/*
 * A memberless marker type, the metadata field of ServiceComponents.
 */
package meta

interface MetadataSource
