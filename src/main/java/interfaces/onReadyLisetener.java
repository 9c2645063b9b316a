/*
 * One-string callback; savemanager calls it with the saved file's path.
 */
package interfaces;

public interface onReadyLisetener {
    void onReady(String data);
}
