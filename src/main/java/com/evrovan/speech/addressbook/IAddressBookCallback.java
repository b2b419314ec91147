package com.evrovan.speech.addressbook;

import com.evrovan.speech.entity.SpeechError;

import java.util.List;

/**
 * What the app hears from AddressBookHelper. operation is 1 upload, 2 delete, 3 get the user's
 * list, 4 get all user ids.
 */
public interface IAddressBookCallback {

    void onAddressBookError(int operation, SpeechError error);

    void onUploadSuccess(List<String> phones);

    void onObtainSingleUserList(List<String> phones);

    void onObtainAllUserId(List<String> userIds);

    void onDeleteSuccess();
}
