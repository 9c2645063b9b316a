package Models;

import android.os.Environment;

public class Story {
    public String id;
    public String source;
    public boolean isVideo;

    /** Where a saved story goes: the same id-based names that the conversation uses. */
    public String getDownloadPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/facebooKStories/" + id + (isVideo ? ".mp4" : ".jpg");
    }
}
