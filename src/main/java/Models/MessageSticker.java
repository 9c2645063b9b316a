/*
 * Sticker message; fbApi requires the item's link field and copies it.
 */
package Models;

public class MessageSticker extends Message {
    public String link;
}
