/*
 * Makes an HttpCookie storable through Java serialization. Its fields are written by hand, and a
 * new cookie is rebuilt from them when read back. getCookie returns the rebuilt cookie after
 * deserialization and the wrapped one otherwise.
 */
package com.meldeza.android.welink.wechat.http;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {
    /**
     * Transient, so on a deserialized instance this is null and clientCookie takes its place.
     */
    private transient final HttpCookie cookie;
    private transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        // when the lifetime ends, in seconds since 1970; -1 for a session cookie
        out.writeLong(cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() / 1000 + cookie.getMaxAge());
    }

    /**
     * Fields must be read in exactly the order writeObject writes them, or values land in the
     * wrong setters.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        String name  = (String)in.readObject();
        String value = (String)in.readObject();
        clientCookie = new HttpCookie(name,value);
        clientCookie.setComment((String)in.readObject());
        clientCookie.setDomain((String)in.readObject());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        try {
            long expires = in.readLong();
            if (expires >= 0) {
                // Example: a max-age of 3600 written at second 1000 is stored as 4600. Read back
                // at second 2000 it becomes 2600, and read after second 4600 it clamps to 0. A
                // stored -1 leaves the new cookie's default max-age.
                clientCookie.setMaxAge(Math.max(0, expires - System.currentTimeMillis() / 1000));
            }
        } catch (EOFException e) {
            // an entry saved without its max-age stays a session cookie
        }
    }
}
