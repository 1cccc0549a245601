// Stand-in for Glide's bitmap pool key (the Poolable key of a KeyPool).
package bitmaps

class PoolKey
