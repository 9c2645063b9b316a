package interfaces;

/** Answer of an fbApi call: onLoaded with the data, or onFaild with an int code. */
public interface onDataInterface {
    void onLoaded(Object data);

    void onFaild(Object msg);
}
