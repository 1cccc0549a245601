// Stand-in for Glide's converting model loaders (ByteArrayLoader, DataUrlLoader): a loader over a converter.
package loaders

class ConvertingLoader(val converter: ModelConverter, val kind: Int) : Loader<Any?, Any?>
