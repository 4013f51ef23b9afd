/*
 * Runs a simple chat screen. The send button turns the typed text into a message from the author
 * "User" and appends it to the list shared with ChatAdapter, then shows a loading animation. After
 * 2000 ms a fixed reply from another author is appended and the animation is hidden. The list is
 * created in onCreate and only changed in place, so each change must be followed by
 * notifyDataSetChanged for the RecyclerView to see it.
 */
package com.melvalor.draft.chat;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.joshclemm.android.ralvelio.R;

import java.util.ArrayList;
import java.util.List;

public class AiChatActivity extends BaseChatActivity {
    private ChatAdapter adapter;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per onCreate and handed to the adapter by reference; the click handlers
        // below add to this same instance.
        List<ChatAdapter.Message> messageList = new ArrayList<>();
        setContentView(R.layout.activity_ai_chat);
        recyclerView = findViewById(R.id.recycler_gchat);
        adapter = new ChatAdapter(this, messageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        LottieAnimationView animationView = findViewById(R.id.loading);

        final EditText editText = findViewById(R.id.edit_gchat_message);
        View sendButton = findViewById(R.id.button_gchat_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty text field still adds a message, with empty text.
                ChatAdapter.Message myMessage = new ChatAdapter.Message(editText.getText().toString(), "User");
                messageList.add(myMessage);
                editText.setText("");
                editText.clearFocus();
                adapter.notifyDataSetChanged();

                animationView.setVisibility(View.VISIBLE);

                // The Handler is tied to the looper of the thread running onClick, which is the
                // main thread, so the delayed view and adapter updates also run on the UI thread.
                // Each send schedules its own reply, so three quick sends give three replies.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animationView.setVisibility(View.GONE);

                        ChatAdapter.Message otherMessage = new ChatAdapter.Message("No can do muchacho", "Draft Punk");
                        messageList.add(otherMessage);
                        adapter.notifyDataSetChanged();
                    }
                }, 2000);


            }
        });





    }
}
