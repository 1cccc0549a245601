// Stand-in for Glide's VideoDecoder.MediaMetadataRetrieverInitializer: points a retriever at a data source.
package video;

import android.media.MediaMetadataRetriever;

public interface RetrieverInitializer {
    void setDataSource(MediaMetadataRetriever retriever, Object data);
}
