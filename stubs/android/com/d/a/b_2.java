// Stand-in for the file-storage library: text files under the app's files folder.
package com.d.a;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class b_2 {
    private final Context context;

    public b_2(Context context) {
        this.context = context;
    }

    // The base folder
    public String a() {
        return context.getFilesDir().getAbsolutePath();
    }

    public boolean a(String path) {
        return new File(path).exists();
    }

    // The file's text, or null when it can't be read
    public String c(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public boolean a(String path, String text) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
