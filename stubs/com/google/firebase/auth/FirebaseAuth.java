// Stand-in for firebase-auth's FirebaseAuth: one signed-in user per process, no server.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(UUID.randomUUID());
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        return signIn(UUID.nameUUIDFromBytes(credential.idToken.getBytes(StandardCharsets.UTF_8)));
    }

    public void signOut() {
        currentUser = null;
    }

    /**
     * Completes at once without a server, unlike Firebase Auth's asynchronous sign-in.
     */
    private static Task<AuthResult> signIn(UUID uid) {
        currentUser = new FirebaseUser(uid.toString().replace("-", ""));
        return Tasks.forResult(new AuthResult() {});
    }
}
