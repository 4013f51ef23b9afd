/*
 * Shows a shared list of Message objects in a RecyclerView using two row layouts. Messages whose
 * author name is exactly "User" get view type 1 and the "me" row; all others get type 2 and a row
 * that also shows the author's name. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder casts the holder back using the same type
 * numbers, so these three must agree. The list is held by reference, so the owner adds to it and
 * then calls notifyDataSetChanged.
 */
package com.melvalor.draft.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.draft.ViewUtils;

import com.joshclemm.android.ralvelio.R;

import java.util.Date;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the instance the caller passed in, not a copy, so items added outside appear after a
     * notify call.
     */
    private List<Message> messages;
    private Context context;

    public ChatAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison uses equals, so it is case-sensitive: "user" gets the other-author row.
        if (messages.get(position).author.name.equals("User")) {
            return 1;
        }
        return 2;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Message message = messages.get(position);

        // Switches on the holder's own type, which is the getItemViewType value it was created
        // for.
        switch (viewHolder.getItemViewType()) {
            case 1:
                ((MyMessageViewHolder) viewHolder).bind(message);
                break;
            case 2:
                ((OtherMessageViewHolder) viewHolder).bind(message);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View view1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_me, parent, false);
                return new MyMessageViewHolder(view1);
            case 2:
                View view2 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_other, parent, false);
                return new OtherMessageViewHolder(view2);
        }
        return null;
    }


    private class MyMessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timestampText;

        MyMessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.text_gchat_message_me);
            timestampText = itemView.findViewById(R.id.text_gchat_timestamp_me);
        }

        /**
         * Bind/map the message data to the view.
         */
        void bind(Message message) {
            // The timestamp is stored in milliseconds; dividing by 1000 passes whole seconds, so
            // 90,500 ms becomes 90.
            messageText.setText(message.text);
            // Format the stored timestamp into a readable String.
            timestampText.setText(ViewUtils.relativeTimeSpan(message.timestamp / 1000));
        }
    }

    private class OtherMessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageText;
        TextView timestampText;
        TextView userText;
        ImageView profileImage;

        OtherMessageViewHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.text_gchat_message_other);
            timestampText = itemView.findViewById(R.id.text_gchat_timestamp_other);
            userText = itemView.findViewById(R.id.text_gchat_user_other);
            profileImage = itemView.findViewById(R.id.image_gchat_profile_other);
        }

        void bind(Message message) {
            messageText.setText(message.text);

            // Format the stored timestamp into a readable String.
            timestampText.setText(ViewUtils.relativeTimeSpan(message.timestamp / 1000));
            // Only this row shows the author, since type 1 rows always belong to "User".
            userText.setText(message.author.name);

        }
    }

    /**
     * The timestamp is taken from the current clock in epoch milliseconds when the Message is
     * constructed, so rows show how long ago the object was created.
     */
    static class Message {

        long timestamp;
        String text;
        MessageAuthor author;

        Message(String txt, String authorName) {
            this.text = txt;
            this.author = new MessageAuthor(authorName);
            this.timestamp = new Date().getTime();
        }
    }

    /**
     * Holds only a display name; getItemViewType reads it to choose the row layout.
     */
    static class MessageAuthor {

        String name;

        MessageAuthor(String name) {
            this.name = name;
        }
    }
}
