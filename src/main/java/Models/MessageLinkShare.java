/*
 * Shared-link message; fbApi copies link from the item, which must have it.
 */
package Models;

public class MessageLinkShare extends Message {
    public String link;
}
