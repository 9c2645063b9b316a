/*
 * Voice message; fbApi fills only the fields every Message shares.
 */
package Models;

public class MessageAudio extends Message {
}
