/*
 * Scrambles media files by XORing at most their first 28 bytes in place, and records in the
 * "videoPref" preferences, keyed by path, whether each file is currently scrambled. getInstance
 * hands out one shared instance, and each public method loads those preferences into newPreference
 * before calling the single XOR routine. XOR with the same values undoes itself, so decrypting
 * reuses that routine, and the stored flag decides whether a pass runs.
 */
package raldeza.asoft.com.raldeza.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileEnDecryptManager {
    private static FileEnDecryptManager instance;
    private String key = "jr1235";
    private final int REVERSE_LENGTH = 28;
    SharedPreferences newPreference;

    private FileEnDecryptManager() {
    }

    public static FileEnDecryptManager getInstance() {
        synchronized (FileEnDecryptManager.class) {
            if (instance == null)
                instance = new FileEnDecryptManager();
        }
        return instance;
    }

    public boolean doEncrypt(String filename, Context context) {
        newPreference = context.getSharedPreferences("videoPref", 0);
        // The default of false treats an unseen path as plain; an already-flagged file is left
        // untouched and false is returned.
        boolean pathStatus = newPreference.getBoolean(filename, false);
        if (!pathStatus) {
            boolean mStatus = encrypt(filename);
            SharedPreferences.Editor editor = newPreference.edit();
            editor.putBoolean(filename, mStatus);
            editor.apply();
            return mStatus;
        }
        return false;
    }

    public boolean doForceEncrypt(String filename, Context context) {
        newPreference = context.getSharedPreferences("videoPref", 0);
        // Runs the XOR without checking the flag and stores its result as the new flag.
        boolean mStatus = encrypt(filename);
        SharedPreferences.Editor editor = newPreference.edit();
        editor.putBoolean(filename, mStatus);
        editor.apply();
        return mStatus;
    }

    public boolean doDecrypt(String filename, Context context) {
        newPreference = context.getSharedPreferences("videoPref", 0);
        // The default of true treats an unrecorded path as scrambled; success stores false, and a
        // failed pass stores true.
        boolean pathstatus = newPreference.getBoolean(filename, true);
        if (pathstatus) {
            boolean mStatus = encrypt(filename);
            SharedPreferences.Editor editor = newPreference.edit();
            editor.putBoolean(filename, !mStatus);
            editor.apply();
            return mStatus;
        }
        return false;
    }

    // XORs the file header in place; applying it a second time restores the original bytes.
    private boolean encrypt(String filename) {
        try {
            int revLen = REVERSE_LENGTH;
            File sample = new File(filename);
            if (sample.exists()) {
                RandomAccessFile f = new RandomAccessFile(sample, "rw");
                long l = f.length();
                // Caps the span at the file length: a 10-byte file maps 10 bytes, a 100-byte file
                // maps 28, and an empty file maps none yet still returns true.
                int n = l < revLen ? (int) l : revLen;
                byte[] header = new byte[n];
                FileChannel channel = f.getChannel();
                MappedByteBuffer data = channel.map(
                        FileChannel.MapMode.READ_WRITE, 0, n);
                for (int i = 0; i < header.length; i++) {
                    byte b = data.get(i);
                    // Positions within the key length use that key character, and later positions
                    // use the index, e.g. byte 10 is XORed with 10; the compound assignment
                    // narrows the result back to a byte.
                    b ^= (i > (key.length() - 1) ? i : key.charAt(i));
                    data.put(i, b);
                }
                data.force();
                data.clear();
                channel.close();
                f.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
