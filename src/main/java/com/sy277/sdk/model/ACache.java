package com.sy277.sdk.model;

import com.sy277.sdk.encrypt.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A key/value cache in a folder: one file per key, named by the MD5 of the key. Strings are stored
 * as UTF-8 text, other values with Java serialization.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(File dir) {
        // Creates the folder on first use. If it still does not exist, puts only log an
        // IOException.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new ACache(dir);
    }

    private File file(String key) {
        // Any key maps to a 32-character hex file name. The key itself is not stored, only its
        // hash.
        return new File(dir, MD5Utils.encode(key));
    }

    public void put(String key, String value) {
        // Overwrites any earlier value for the key, of either kind. Write failures are only
        // logged.
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Serializable value) {
        // A value that fails to serialize is only logged and can leave the file partly written.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored text, or null when the key has no file.
     */
    public String getAsString(String key) {
        File f = file(key);
        if (!f.isFile()) return null;
        try (FileInputStream in = new FileInputStream(f)) {
            // Sized from the file length. The loop is needed because read may return fewer bytes,
            // and it stops early if the file shrank.
            byte[] bytes = new byte[(int) f.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            // Decodes only the bytes actually read.
            return new String(bytes, 0, n, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored object, or null when the key has no file or the file holds no object.
     */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // A key stored with put(String) has no serialization header, so reading it as an
            // object fails and returns null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * False when the key has no file.
     */
    public boolean remove(String key) {
        return file(key).delete();
    }
}
