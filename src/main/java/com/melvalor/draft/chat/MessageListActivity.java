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

public class MessageListActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    // Holds the pending replies, so they can be dropped when the screen is destroyed.
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This list is captured by both the click listener and the delayed reply. Each one adds to
        // it before calling refresh.
        final List<ChatAdapter.Message> messages = new ArrayList<>();

        setContentView(R.layout.activity_message_list);
        recyclerView = findViewById(R.id.recycler_gchat);
        adapter = new ChatAdapter(this, messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        final LottieAnimationView loadingView = findViewById(R.id.loading);

        final EditText messageEdit = findViewById(R.id.edit_gchat_message);
        findViewById(R.id.button_gchat_send).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Structure message and push to messages
                        ChatAdapter.Message message = new ChatAdapter.Message(messageEdit.getText().toString(), "User");
                        // Empty input is not filtered out; it still adds a blank message.
                        messages.add(message);

                        //Clear edit text and refresh
                        messageEdit.setText("");
                        messageEdit.clearFocus();
                        adapter.notifyDataSetChanged();

                        // Each tap posts its own delayed reply, so the first reply to arrive hides
                        // the loading view even if later replies are still pending.
                        loadingView.setVisibility(View.VISIBLE);

                        //Show a canned reply after a delay of 2 sec
                        handler.postDelayed(
                                new Runnable() {
                                    // Runs on the main thread, because the Handler was created
                                    // with the activity on that thread, so views can be touched
                                    // here.
                                    public void run() {
                                        loadingView.setVisibility(View.GONE);
                                        //Push reply text and refresh adapter
                                        messages.add(new ChatAdapter.Message("No can do muchacho", "Draft Punk"));
                                        adapter.notifyDataSetChanged();
                                    }
                                },
                                2000);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
