package com.evrovan.speech.addressbook;

/**
 * 联系人接口
 * Http协议读写，包含通讯录和获取加密key对
 */

public interface AddressBookService {
    /**
     * 向服务器请求指定内容
     * @param userId id
     * @param mode 联系人模式
     * @param data request body
     * @return 联系人Response
     */
    AddressBookResponse execute(String userId, int mode, Object data);
}
