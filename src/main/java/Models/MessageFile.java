/*
 * File message; fbApi requires both fileName and link in the item.
 */
package Models;

public class MessageFile extends Message {
    public String fileName, link;
}
