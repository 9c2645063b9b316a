package Models;

/**
 * One message of a conversation. isOtherUser is true when the friend sent it, false for the
 * user's own messages.
 */
public class Message {
    public String id;
    public String text = "";
    public boolean isOtherUser;
}
