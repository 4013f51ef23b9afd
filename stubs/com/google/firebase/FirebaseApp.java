// Stand-in for Firebase's FirebaseApp (the crash-reporting service can't be had here): nothing to start.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
