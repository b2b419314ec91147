// Stand-in for the template file decrypter that only the unused Templates.readFromFile calls. The
// templates are not decoded: it decrypts nothing and returns null.
package com.eltanix.nlu.anaylis;

import java.io.File;

public class fileencrypter {
    public String md5s(String text) {
        return null;
    }

    public String decrypt(File file, String key) {
        return null;
    }
}
