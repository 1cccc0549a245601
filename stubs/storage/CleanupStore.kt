// Stands in for DataTransport's EventStore.
package storage

interface CleanupStore
