package Models;

import java.util.List;

/** The friend of a conversation and one page of its messages, oldest first. */
public class FriendConversation {
    public String id;
    public String profileUrl;
    public List<Message> messages;
}
