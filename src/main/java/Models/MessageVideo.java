/*
 * Video message; fbApi requires both preview and source in the item.
 */
package Models;

public class MessageVideo extends Message {
    public String preview, source;
}
