package me.garbevo.money.service;

/** Encrypts a text and hands the result to a callback. */
public interface IDataEncryption {
    enum HandleType { ENCRYPT }

    interface DataCallBack {
        enum Result { SUCCESS, FAILURE }

        void onEncrypted(Result result, String data);
    }

    void handle(String data, HandleType type, DataCallBack callBack);
}
