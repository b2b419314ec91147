/*
 * Reads a UTF-8 text file line by line, cuts out the text between the rawtext= and message=
 * markers of each line, passes it to Analyzer.analyze and writes the string form of each returned
 * map to a UTF-8 output file. main runs it on two fixed Windows paths, and I/O errors are only
 * printed.
 */
package com.eltanix.nlu.anaylis;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * 从输入文件逐行读取文本进行分析，结果写入输出文件
 */
public class NlpBatchTest {

    public static void main(String[] args) {
        NlpBatchTest nlpTest = new NlpBatchTest();
        nlpTest.batchTest("G:\\input.txt", "G:\\output.txt");
    }

    /**
     * 批量识别文件
     * @param fileSrc 待识别的文件
     * @param fileDest 结果文件
     */
    public void batchTest(String fileSrc, String fileDest) {
        // One Analyzer is created per batchTest call and reused for every line.
        Analyzer analyzer = new Analyzer();
        BufferedReader reader = null;
        PrintWriter writer = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(fileSrc),
                            "UTF-8"));
            writer = new PrintWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(fileDest),
                            "UTF-8"));
            String test;
            while ((test = reader.readLine()) != null) {
                // 取出 rawtext= 与 message= 之间的文本
                String text = test.substring(test.indexOf("rawtext=") + 8, test.indexOf("message=") - 2);
                String result = analyzer.analyze(text, "", "0000").toString();
                // A line is written only when the map's string differs from the whole raw line,
                // not from the extracted text.
                if (result.equals(test)) {
                    // 没识别出来
                } else {
                    writer.println(result);
                }
            }
            // The finally block also closes both streams if the loop ends with an exception. Closing the writer
            // flushes its output.
            reader.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
