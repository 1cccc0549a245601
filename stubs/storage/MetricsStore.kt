// Stands in for DataTransport's ClientHealthMetricsStore.
package storage

interface MetricsStore
