package Models;

import java.util.List;

public class MessageImage extends Message {
    public String preview;
    public String source;
    public List<String> images;

    /** True when the message holds several images, which open in their own list. */
    public boolean hasImages() {
        return images != null && images.size() > 1;
    }
}
