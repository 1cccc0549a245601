// Stand-in for Glide's model converter (the converter of ByteArrayLoader or DataUrlLoader).
package loaders

interface ModelConverter
