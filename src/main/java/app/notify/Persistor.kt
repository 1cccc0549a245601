/*
 * A memberless marker type, returned by ServiceComponents.getPersistor.
 */
package app.notify

interface Persistor
