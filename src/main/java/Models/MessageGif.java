/*
 * GIF message; fbApi requires the item's preview field for it.
 */
package Models;

public class MessageGif extends Message {
    public String preview;
}
