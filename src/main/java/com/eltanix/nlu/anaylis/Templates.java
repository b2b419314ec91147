/*
 * Loads recognition templates from a protected XML file into a map keyed by scene id. The
 * constructor calls readFromEncryptFile, which passes the path to HawkDecoderJni.isEncryptFile and
 * processFile, parses the returned string with dom4j and builds a Template for every template
 * element under each focus of each scene. The outcome is kept in isReadAnalysisOk. getTemplates
 * returns one scene's list and getVersion the root's version attribute. readFromFile fills the
 * same map from a file read through fileencrypter with a key joined from three md5s results.
 */
package com.eltanix.nlu.anaylis;

import android.util.Log;

import com.eltanix.jni.HawkDecoderJni;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 预设的语义识别模板
 */
public class Templates {
    private final String TAG = "Templates_HiSpeech";
    private String version;

    /**
     * Callers should check this before using the templates, because a failed load leaves
     * allTemplates empty and every getTemplates call returns null.
     */
    public boolean isReadAnalysisOk = false;

    /**
     * Maps a scene id to its templates in document order, focus by focus; a repeated scene id
     * replaces the earlier list.
     */
    private Map<String, List<Template>> allTemplates;

    public Templates(String path) {
        allTemplates = new HashMap<String, List<Template>>();
        Log.d(TAG, "start to encrypt file =" + path);

        if (readFromEncryptFile(path)) {
            Log.d(TAG, "Encrypt ok");
            isReadAnalysisOk = true;

        } else {
            isReadAnalysisOk = false;
        }

    }

    private boolean readFromEncryptFile(String path) {
        int isEnc = HawkDecoderJni.isEncryptFile(path);
        Log.d(TAG, "isEnc =" + isEnc);
        // Only a result of 0 goes on to processFile; any other value ends the load with false.
        if (isEnc != 0) {
            return false;
        }

        String  sData = HawkDecoderJni.processFile(path);
        if (sData == null) {
            return false;
        }
        SAXReader reader = new SAXReader();
        // 不解析外部实体
        try {
            // External general and parameter entities are turned off before parsing; if the parser
            // rejects a feature, the error is printed and parsing still goes ahead.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        Document document;

        try {
            document = reader.read(new StringReader(sData));

        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        }

        Element root = document.getRootElement();
        // version stays null when the root has no version attribute.
        this.version = root.attributeValue("version");
        Iterator<?> it = root.elementIterator("scene");
        while (it.hasNext()) {
            Element scene = (Element) it.next();
            String scene_id = scene.attributeValue("id");
            List<Template> tmpList = new ArrayList<Template>();
            Iterator<?> it2 = scene.elementIterator("focus");
            while (it2.hasNext()) {
                Element focus = (Element) it2.next();
                String focus_id = focus.attributeValue("id");
                Iterator<?> it3 = focus.elementIterator("template");
                while (it3.hasNext()) {
                    Element et = (Element) it3.next();
                    // getTextTrim strips surrounding whitespace from the regex, and an absent ext,
                    // inf or infe attribute arrives as null, which Template treats as none. A
                    // malformed regex throws PatternSyntaxException out of the constructor.
                    Template temp = new Template(et.getTextTrim(), focus_id,
                            et.attributeValue("ext"), et.attributeValue("inf"),
                            et.attributeValue("infe"));
                    tmpList.add(temp);
                }
            }
            allTemplates.put(scene_id, tmpList);
        }
        return true;

    }

    private boolean readFromFile(String path) {
        fileencrypter my = new fileencrypter();
        String part1 = my.md5s("AD");
        String part2 = my.md5s("67");
        String part3 = my.md5s("EA2F3BE6E5ADD368DFE03120B5DF92A8FD8FEC2F0746");
        String key = part1 + part2 + part3;

        // The returned string goes through the same parse and scene loop as in
        // readFromEncryptFile, so both loaders fill allTemplates the same way.
        String sData = my.decrypt(new File(path), key);

        SAXReader reader = new SAXReader();
        // 不解析外部实体
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            e.printStackTrace();
        }
        Document document;

        try {
            document = reader.read(new StringReader(sData));

        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        }

        Element root = document.getRootElement();
        this.version = root.attributeValue("version");
        Iterator<?> it = root.elementIterator("scene");
        while (it.hasNext()) {
            Element scene = (Element) it.next();
            String scene_id = scene.attributeValue("id");
            List<Template> tmpList = new ArrayList<Template>();
            Iterator<?> it2 = scene.elementIterator("focus");
            while (it2.hasNext()) {
                Element focus = (Element) it2.next();
                String focus_id = focus.attributeValue("id");
                Iterator<?> it3 = focus.elementIterator("template");
                while (it3.hasNext()) {
                    Element et = (Element) it3.next();
                    Template temp = new Template(et.getTextTrim(), focus_id,
                            et.attributeValue("ext"), et.attributeValue("inf"),
                            et.attributeValue("infe"));
                    tmpList.add(temp);
                }
            }
            allTemplates.put(scene_id, tmpList);
        }
        return true;
    }

    public String getVersion() {
        return version;
    }

    public List<Template> getTemplates(String scene) {
        // Returns null for an unknown scene id or after a failed load.
        return allTemplates.get(scene);
    }

}
