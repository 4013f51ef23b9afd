/*
 * Empty abstract base for chat screens; it adds nothing to AppCompatActivity.
 */
package com.melvalor.draft.chat;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseChatActivity extends AppCompatActivity {
}
