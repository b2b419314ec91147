package com.meldeza.android.welink.control.input;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.ellaza.handwriting.HandWritingRecognizer;
import com.ellaza.handwriting.SimpleRecognizer;

import java.io.File;

/**
 * Holds one process-wide recognizer, built on the first getRecognizer call.
 */
public class HandwritingEngine {
    private static HandWritingRecognizer recognizer;
    private static boolean initialized;

    /**
     * Any exception here, including a null engine reaching setLanguage, is caught: the user sees a
     * toast and false is returned.
     */
    private static boolean initEngine(Context context) {
        try {
            SimpleRecognizer.getInstance().init(context);
            recognizer = SimpleRecognizer.getInstance().getRecognoizer();
            if (InputLog.isEnabled()) {
                InputLog.logKeyEvent("initEngine() ---> context = [" + (recognizer == null) + "]");
            }
            recognizer.setLanguage(-2147483377);
            String folder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/mapbar";
            File basedir = new File(folder);
            // Only this one directory level is created, directly under the external storage root.
            if (!basedir.exists()) {
                basedir.mkdir();
            }
            String userDataFile = folder + File.separator + "userdata";
            // The limit is set before the user words load, so a failing load leaves it set.
            recognizer.setMaxCandidateNumber(100);
            recognizer.loadUserWord(userDataFile);

            File userDataFile2 = new File(userDataFile);
            boolean userDataExists = userDataFile2.exists();

            System.out.println("1用户自定义文件：" + userDataExists);
            return true;
        } catch (Exception e) {
            if (InputLog.isEnabled()) {
                InputLog.logKeyEvent("initEngine() ---> e = [" + e.toString() + "]");
            }
            Toast.makeText(context, "输入法初始化错误，错误码0", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    public static HandWritingRecognizer getRecognizer(Context context) {

        // The flag is set even when setup fails, so initEngine runs at most once and its toast
        // appears once.
        if (!initialized) {
            initEngine(context);
            initialized = true;
        }

        // Fall back to a plain recognizer when the shared engine could not be obtained
        if (recognizer == null) {
            // The fallback repeats the language, user word file and 100-candidate limit of
            // initEngine, so both paths behave alike.
            recognizer = new HandWritingRecognizer();

            recognizer.setLanguage(-2147483377);
            String folder = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/mapbar";
            File basedir = new File(folder);
            if (!basedir.exists()) {
                basedir.mkdir();
            }
            String userDataFile = folder + File.separator + "userdata";
            recognizer.loadUserWord(userDataFile);
            recognizer.setMaxCandidateNumber(100);
        }
        return recognizer;
    }

}
