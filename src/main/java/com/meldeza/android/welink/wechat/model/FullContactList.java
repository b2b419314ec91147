/*
 * Carries a contact-list response: a base response, a count and a list of ChatUser entries. Both
 * object fields start non-null.
 */
package com.meldeza.android.welink.wechat.model;

import java.util.ArrayList;
import java.util.List;

public class FullContactList {

    private int Count;
    private BaseResponse baseResponse = new BaseResponse();
    private List<ChatUser> contactList = new ArrayList<>();

    public final BaseResponse getBaseResponse() {
        return this.baseResponse;
    }

    public final List<ChatUser> getContactList() {
        return this.contactList;
    }

    public final void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    /**
     * Count can only be written and is read back only by toString. It is not tied to
     * contactList.size().
     */
    public final void setCount(int count) {
        this.Count = count;
    }

    public final void setContactList(List<ChatUser> contactList) {
        this.contactList = contactList;
    }

    @Override
    public String toString() {
        return "FullContactListJson{br=" + this.baseResponse + ", Count=" + this.Count + ", ContactList=" + this.contactList + '}';
    }
}
