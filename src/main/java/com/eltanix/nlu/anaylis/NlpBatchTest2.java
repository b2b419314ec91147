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
public class NlpBatchTest2 {

    public static void main(String[] args) {
        NlpBatchTest2 nlpTest = new NlpBatchTest2();
        nlpTest.batchTest("G:\\input1.txt", "G:\\output1.txt");
    }

    /**
     * 批量识别文件
     * @param fileSrc 待识别的文件
     * @param fileDest 结果文件
     */
    public void batchTest(String fileSrc, String fileDest) {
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
                // The toString form of analyze's map is what gets compared and written.
                String result = analyzer.analyze(test, "", "0000").toString();
                // Only results that differ from the input line are written, one per line.
                if (result.equals(test)) {
                    // 没识别出来
                } else {
                    writer.println(result);
                }
            }
            // Closing the PrintWriter flushes the buffered output; the finally block also closes
            // both streams if the loop ends with an exception.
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
