/*
 * Shows one chat conversation in a RecyclerView: each message gets a layout chosen by its kind and
 * by whether the other user sent it, and text, images, stickers, gifs, links, files and videos are
 * bound with their own tap and long-press actions. Older history is paged in at the top, where a
 * null entry at index 0 acts as a loading row. Binding that row calls onready, and the caller
 * answers with newDataArrived, which swaps in the batch and puts a fresh null back at index 0. The
 * loading and allItemsLoaded flags keep one request in flight and stop paging at the end of
 * history. newMessagesArrived appends messages whose id is not yet listed, and the story helpers
 * download, open or delete items found in the same list.
 */
package Adapters;

import Models.FriendConversation;
import Models.Message;
import Models.MessageAudio;
import Models.MessageFile;
import Models.MessageGif;
import Models.MessageImage;
import Models.MessageLinkShare;
import Models.MessageSticker;
import Models.MessageVideo;
import Models.Story;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import api.fbApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.unseenforfacebookmessenger.App;
import com.unseenforfacebookmessenger.ImageViewer;
import com.unseenforfacebookmessenger.R;
import com.unseenforfacebookmessenger.StoryActivity;
import com.unseenforfacebookmessenger.Utils.FBhelper;
import com.unseenforfacebookmessenger.imagelistActivity;
import com.unseenforfacebookmessenger.videoPlayer;

import interfaces.onDataInterface;
import interfaces.onReadyLisetener;

import java.io.File;
import java.util.List;

import utils.savemanager;

public class messagesAdapter extends RecyclerView.Adapter<messagesAdapter.MyViewHolder> {

    Activity activity;
    /**
     * Shared with the caller and changed in place; while more history may exist, index 0 holds
     * null as the loading-row marker.
     */
    public List<Message> list;
    /**
     * Called with an empty string when the loading row is bound; it is expected to fetch an older
     * page and hand it back through newDataArrived.
     */
    public onReadyLisetener onready;
    /**
     * Supplies profileUrl for the avatar shown next to the other user's messages.
     */
    FriendConversation friend;
    public messagesAdapter(List<Message> list, FriendConversation friend,onReadyLisetener onready, Activity a) {
        this.list = list;
        this.activity = a;
        this.onready = onready;
        this.friend = friend;
        this.userId = FBhelper.getUserId();
    }

    /**
     * Returns a layout resource id rather than a small type code, so onCreateViewHolder can
     * inflate the view type directly. A message of none of the listed subclasses falls through to
     * the text layouts, and the "2" variants are for the user's own messages.
     */
    @Override
    public int getItemViewType(int position) {

        Message mes = list.get(position);
        // A null entry is the paging placeholder and gets its own view type, so its holder is only
        // reused for other nulls.
        if(mes == null)
            return R.layout.loading_item;
        else if(mes instanceof MessageImage){
           if(mes.isOtherUser)
               return R.layout.message_image_layout;
           else
               return R.layout.message_image_layout2;
        }

        else if(mes instanceof MessageAudio){
            if(mes.isOtherUser)
                return R.layout.message_audio_layout;
            else
                return R.layout.message_audio_layout2;
        }


        else if(mes instanceof MessageVideo){
            if(mes.isOtherUser)
                return R.layout.message_video_layout;
            else
                return R.layout.message_video_layout2;
        }


        else if(mes instanceof MessageFile){
            if(mes.isOtherUser)
                return R.layout.message_file_layout;
            else
                return R.layout.message_file_layout2;
        }


        else if(mes instanceof MessageLinkShare){
            if(mes.isOtherUser)
                return R.layout.message_link_layout;
            else
                return R.layout.message_link_layout2;
        }


        else if(mes instanceof MessageSticker){
            if(mes.isOtherUser)
                return R.layout.message_sticker_layout;
            else
                return R.layout.message_sticker_layout2;
        }


        else if(mes instanceof MessageGif){
            if(mes.isOtherUser)
                return R.layout.message_gif_layout;
            else
                return R.layout.message_gif_layout2;
        }

        else {
            // Plain Message objects end here, and so does any subclass not checked above.
            if (mes.isOtherUser)
                return R.layout.message_text_layout;
            else
                return R.layout.message_text_layout2;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the layout id from getItemViewType. attachToRoot is false because
        // RecyclerView attaches the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType,
                parent, false);

        return new MyViewHolder(v);
    }
    /**
     * Appends incoming messages to the end of the list and skips any whose id is already present,
     * using a linear scan per message. It notifies once after the whole batch and returns whether
     * anything was added. Because matches are added to list during the loop, a duplicate that
     * appears twice in newmessages is added only once.
     */
    public boolean newMessagesArrived(List<Message> newmessages){

        boolean newadded = false;
        for(int i = 0;i<newmessages.size();i++) {

            Message message = newmessages.get(i);
            Log.e("tag1","message arrived :"+message.text);
            boolean found = false;
            for(int j = 0;j<list.size();j++){

                Message mess = list.get(j);
                // Skips the loading placeholder, which has no id.
                if(mess == null)
                    continue;

                // The reference check lets two identical or both-null ids match before equals is
                // called.
                if(message.id == mess.id || message.id.equals(mess.id)){
                    found = true;
                    break;

                }
            }
            if(!found){
                Log.e("tag1","adding message:"+message.text);
                list.add(message);
                newadded = true;
            }
        }
        if(newadded){
            Log.e("tag1","new messages found notifying dataset changes");
            // A full refresh is used because the additions are not tracked by position.
            this.notifyDataSetChanged();

        }
        return newadded;

    }
    /**
     * Handles a page of older history. It expects list.get(0) to be the loading null. Example:
     * list [null, A, B] and newdata [X, Y, Z]; removing the null gives [A, B], dropping Z gives
     * [X, Y], and inserting plus a new null gives [null, X, Y, A, B]. Rows 1 to 2 are then
     * reported as inserted, and the loading row stays at position 0.
     */
    public void newDataArrived(List<Message> newdata){

        //check if its new data
        if(newdata == null) {
            // A null batch means no more history: the placeholder is removed for good, and
            // allItemsLoaded keeps it from being re-requested.
            allItemsLoaded = true;
            list.remove(0);
            this.notifyItemRemoved(0);
            Log.e("tag1","new data is null, removing loading");
            return;
        }
        if(newdata.size() ==0){
            allItemsLoaded = true;
            list.remove(0);
            this.notifyItemRemoved(0);
            Log.e("tag1","new data is empty, removing loading");
            return;
        }

        // A one-element batch also ends paging, because after its last element is dropped nothing
        // would be left to insert.
        if(newdata.size() <=1) {
            allItemsLoaded = true;
            list.remove(0);
            this.notifyItemRemoved(0);
            return;
        }

        //remove loading view at top
        list.remove(0);


        //also remove the last message of the new batch
        newdata.remove(newdata.size()-1);


        //add the new messages and a loading view at top
        list.addAll(0,newdata);
        list.add(0,null);
        // The new rows start at 1 because the placeholder was put back at 0. The removal and
        // re-insertion of the null cancel out, so they are not reported.
        this.notifyItemRangeInserted(1,newdata.size());

        // Reset only on this path, which allows the next bind of the placeholder to request
        // another page.
        loading = false;

    }
    /**
     * True from the moment a page is requested until newDataArrived inserts it. It stops repeated
     * onReady calls while the placeholder is rebound.
     */
    public boolean loading = false;
    /**
     * Set once a null, empty or single-element batch arrives; after that the placeholder is hidden
     * and never triggers a request.
     */
    public boolean allItemsLoaded = false;
    String userId = "";
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Message item = list.get(position);
        final Context context = App.c();
        //reset
        holder.parent.setOnClickListener(null);
        // Binding the placeholder, which happens when it scrolls into view, is what starts the
        // next page fetch.
        if(item == null && !loading &&!allItemsLoaded) {

            loading = true;
            onready.onReady("");
            return;
        }
        if(item == null && allItemsLoaded){
            //hide loading view
            holder.parent.setVisibility(View.GONE);
            return;
        }
        // A placeholder bound while a request is pending is left showing as the loading view.
        if(item == null)
            return;


        // Only layouts with R.id.text have this view, so it is null for the others.
        if(holder.message != null) {

            // Makes links inside the message text clickable.
            holder.message.setMovementMethod(LinkMovementMethod.getInstance());
            holder.message.setText(item.text);
            // Both branches set visibility, because a recycled holder may have been hidden for an
            // earlier empty message.
            if(item.text.length() == 0)
                holder.message.setVisibility(View.GONE);
            else {


                holder.message.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        copyText(item.text);
                        // Returning false leaves the long press unconsumed after the copy.
                        return false;
                    }
                });

                holder.message.setVisibility(View.VISIBLE);
            }
        }

        // The avatar is loaded only for the other user's messages, and only if the layout has a
        // profilePic view.
        if(item.isOtherUser && holder.profilePic != null) {
            Glide.with(App.c())
                    .load(friend.profileUrl)
                    .error(R.drawable.ic_profile_holder)
                    .placeholder(R.drawable.ic_profile_holder)
                    .transform(new CenterCrop(), new CircleCrop())
                    .into(holder.profilePic);
        }

       if(item instanceof MessageImage) {

           Log.e("tag5","displaying image");

           Glide.with(App.c())
                   .load(((MessageImage) item).preview)
                   .dontAnimate()
                   .transform(new CenterCrop(), new RoundedCorners(20))
                   .into(holder.Image);


           // An image message with several images shows a count badge, for example "3+" when
           // images holds 3 entries, and opens a list screen. A single image opens the viewer
           // instead.
           if(((MessageImage) item).hasImages())
           {
               holder.count.setVisibility(View.VISIBLE);
               holder.count.setText(((MessageImage)item).images.size()+"+");
               holder.parent.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // The message is passed through a static field on imagelistActivity, not
                       // through the intent.
                       imagelistActivity.message = (MessageImage)item;
                       Intent i = new Intent(activity,imagelistActivity.class);

                       // Starting through context rather than the activity needs
                       // FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
                       i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       context.startActivity(i);
                   }
               });

           }
           else {
               holder.count.setVisibility(View.GONE);
               holder.parent.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       String id = item.id;
                       // The target file is named after the message id under a folder on external
                       // storage, e.g. id "m1" gives ".../facebooKStories/m1.jpg".
                       String savePath = Environment.getExternalStorageDirectory().getPath() + "/facebooKStories/" + id + ".jpg";
                       StoryActivity.showInterOnResume = true;

                       Intent i = new Intent(activity, ImageViewer.class);
                       i.putExtra("file", ((MessageImage) item).source);
                       i.putExtra("id", id);
                       i.putExtra("savePath", savePath);
                       i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       activity.startActivity(i);
                   }
               });
           }

       }
       else if(item instanceof MessageSticker){

           Log.e("tag5","displaying image");

           Glide.with(App.c())
                   .load(((MessageSticker) item).link)
                   .dontAnimate()
                   .transform(new CenterCrop(), new RoundedCorners(20))
                   .into(holder.Image);

       }
        else if(item instanceof MessageGif){

            Log.e("tag5","displaying image");

            Glide.with(App.c())
                    .load(((MessageGif) item).preview)
                    .dontAnimate()
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .into(holder.Image);


        }
        else if(item instanceof MessageAudio){
            Log.e("tag5","displaying image");
        }
        else if(item instanceof MessageLinkShare){
            Log.e("tag5","displaying link");

            // The link text gets the same long-press copy as message text, and a tap on the row
            // opens it.
            holder.link.setText(((MessageLinkShare) item).link);
            holder.link.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    copyText(((MessageLinkShare) item).link);
                    return false;

                }
            });
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(((MessageLinkShare) item).link);
                }
            });

        }
        else if(item instanceof MessageFile){
            Log.e("tag5","displaying link");
            // A tap on the row opens the file's link in an outside app through openLink.
            holder.fileName.setText(((MessageFile) item).fileName);
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLink(((MessageFile) item).link);
                }
            });
        }
        else if(item instanceof MessageVideo){
            Log.e("tag5","displaying Video");

            Glide.with(App.c())
                    .load(((MessageVideo) item).preview)
                    .dontAnimate()
                    .transform(new CenterCrop(), new RoundedCorners(20))
                    .into(holder.Image);

            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String id = item.id;
                    // Same naming as images, but with an .mp4 extension.
                    String savePath = Environment.getExternalStorageDirectory().getPath() + "/facebooKStories/" + id + ".mp4";
                    StoryActivity.showInterOnResume = true;
                    Intent i = new Intent(activity,videoPlayer.class);

                    i.putExtra("file",((MessageVideo)item).source);
                    i.putExtra("id",id);
                    i.putExtra("savePath", savePath);
                    activity.startActivity(i);

                }
            });
        }

        else if(item instanceof Message){

            Log.e("tag5","displaying normal message "+item.text);

        }


    }
    /**
     * Opens a URL in any app that handles ACTION_VIEW. It shows a toast when no app resolves the
     * intent, and also when parsing or starting throws.
     */
    private void openLink(String link){

        try{

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            if(browserIntent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivity(browserIntent);
            else
                Toast.makeText(activity,"Cant open this link",Toast.LENGTH_SHORT).show();

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity,"Cant open this link",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Copies text to the clipboard and confirms with a toast. Below API 11 it uses the older
     * android.text clipboard, and later versions use a ClipData labelled "Copied Text".
     */
    private void copyText(String text){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(activity, "Copied to clipboard", Toast.LENGTH_SHORT).show();

    }
    /**
     * Shares a local file through the system chooser using a FileProvider content URI. The MIME
     * type is picked by whether the lowercased path contains ".jpg" or ".mp4", and any other path
     * shares nothing.
     */
    private void share(String url){
        File f = new File(url);

        // The authority string must match a FileProvider declared for the app, or getUriForFile
        // throws.
        Uri mFileUri = FileProvider.getUriForFile(App.c(),
                "com.unseenforfacebookmessenger", f);

        if (url.toLowerCase().contains(".jpg")) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("image/*");
            i.putExtra(Intent.EXTRA_STREAM, mFileUri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooser =  Intent.createChooser(i, "Share Image using");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.c().startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        }
        else if (url.toLowerCase().contains(".mp4")) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("video/*");
            i.putExtra(Intent.EXTRA_STREAM, mFileUri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent chooser =  Intent.createChooser(i, "Share Video using");
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.c().startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(App.c(), "No application found to open this file.", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Saves a story to its download path. A video first needs its source URL from
     * fbApi.loadVideoSource; an image saves story.source directly. On success the row is refreshed
     * through updateItem.
     */
    private void startDownloadProcess(final Story story) {


        if(story.isVideo) {
            new fbApi().loadVideoSource(story.id, new onDataInterface() {
                @Override
                public void onLoaded(Object data) {

                    // mkdir creates only this last folder level, so the external storage root must
                    // already exist.
                    String dir = Environment.getExternalStorageDirectory().getPath() + "/facebooKStories";
                    File f = new File(dir);
                    if (!f.exists())
                        f.mkdir();

                    savemanager.saveVideo((String) data, story.getDownloadPath(), activity, new onReadyLisetener() {
                        @Override
                        public void onReady(String newUrl) {
                            // The story then points at the saved location returned by savemanager,
                            // so the refreshed row and later opens use it.
                            story.source = newUrl;
                            updateItem(story);
                        }
                    });
                }

                @Override
                public void onFaild(Object msg) {
                    // The failure value is expected to be an Integer. Only -1 and -2 produce a
                    // message; other codes fail silently.
                    int er = (int) msg;
                    if (er == -1)
                        Toast.makeText(App.c(), "Cant get video data, try restarting the app", Toast.LENGTH_SHORT).show();
                    else if (er == -2)
                        Toast.makeText(App.c(), "Cant get video data, Check your internet connection", Toast.LENGTH_SHORT).show();
                }

            });
        }
        else {
            savemanager.saveImage(story.source, story.getDownloadPath(), null, new onReadyLisetener() {
                @Override
                public void onReady(String path) {

                    // Adapter notifications and toasts must run on the main thread, so the save
                    // callback is posted there.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateItem(story);
                            Toast.makeText(activity, "Image saved", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Finds the row by List.indexOf, which compares with equals, and redraws only that row.
     */
    private void updateItem(Story story){

        int pos = list.indexOf(story);
        notifyItemChanged(pos);
    }

    void continueVideoSave(){

    }
    /**
     * Opens a story in ImageViewer for images or videoPlayer for videos. A video that is already
     * downloaded is passed by its local path. Otherwise its id goes in "file", together with the
     * path to save it to.
     */
    void openFile(Story story){

        StoryActivity.showInterOnResume = true;

        Intent i = new Intent(App.c(),videoPlayer.class);
        if(!story.isVideo)
            i = new Intent(App.c(), ImageViewer.class);

        if(!story.isVideo) {
            i.putExtra("file",story.source);
            i.putExtra("id",story.id);
            i.putExtra("savePath", story.getDownloadPath());
        }

        else {
            if (savemanager.isVideoDownloaded(story.id)) {
                i.putExtra("file", story.getDownloadPath());
            } else {
                i.putExtra("file", story.id);
                i.putExtra("savePath", story.getDownloadPath());
            }
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.c().startActivity(i);
    }

    /**
     * The position is read before removal so notifyItemRemoved receives the index the row had.
     */
    private void delete(Story story){
        savemanager.delleteFile(story.getDownloadPath());
        Toast.makeText(App.c(), "Item deleted", Toast.LENGTH_SHORT).show();

        int position = list.indexOf(story);
        list.remove(story);
        notifyItemRemoved(position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up every possible child view once per holder. A view the inflated layout lacks stays
     * null, so onBindViewHolder may touch only the views that its message type's layout contains.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView message;
        public TextView link;
        public TextView count;
        public TextView fileName;
        public View parent;
        ImageView profilePic,Image,thumb,option;

        public MyViewHolder(View view) {
            super(view);
            parent = view;

            message = view.findViewById(R.id.text);
            profilePic = view.findViewById(R.id.profilePic);
            count = view.findViewById(R.id.count);
            Image = view.findViewById(R.id.image);
            link = view.findViewById(R.id.link);
            thumb = view.findViewById(R.id.thumb);
            option = view.findViewById(R.id.option);
            fileName = view.findViewById(R.id.fileName);
        }
    }
}
