// Stand-in for firebase-functions' HttpsCallableReference: the "convert" server recorded as <dir>/functions/<name>/<n>.json.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    /**
     * Records data as JSON and answers {"wait": requests whose model document
     * <dir>/firestore/user/<uid>/models/<modelName>.json does not exist yet}.
     */
    public Task<HttpsCallableResult> call(Object data) {
        // Completes at once with no server call, unlike Firebase Functions, whose call is
        // asynchronous and returns the function's own data.
        try {
            File root = new File(System.getProperty("welrino.firebase.dir", "firebase-data"));
            File requests = new File(root, "functions/" + name);
            requests.mkdirs();
            String json = data instanceof Map ? new JSONObject((Map<?, ?>) data).toString() : String.valueOf(data);
            Files.write(new File(requests, (requests.list().length + 1) + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
            int wait = 0;
            for (File file : requests.listFiles()) {
                JSONObject request = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                if (!new File(root, "firestore/user/" + request.optString("uid", "null") + "/models/" + request.optString("modelName") + ".json").isFile()) {
                    wait++;
                }
            }
            return Tasks.forResult(new HttpsCallableResult(Collections.singletonMap("wait", wait)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
