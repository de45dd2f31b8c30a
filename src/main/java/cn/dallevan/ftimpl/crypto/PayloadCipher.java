/*
 * Encrypts a payload under a freshly generated main/sub key pair and returns the keys, both raw
 * and encoded, together with the ciphertext. Decryption takes either that KeyContainer or two raw
 * key arrays and hands them to CipherHelper.
 */
package cn.dallevan.ftimpl.crypto;

import android.util.Pair;

import cn.dallevan.base.security.CipherHelper;
import cn.dallevan.base.security.KeyContainer;
import cn.dallevan.base.security.KeyEncoder;

public class PayloadCipher {
    public Pair<KeyContainer, byte[]> encrypt(String payload) throws Exception {
        return encrypt(payload.getBytes());
    }

    public Pair<KeyContainer, byte[]> encrypt(byte[] payload) throws Exception{
        // New keys are made on every call, so two encryptions of the same payload get different
        // keys and the returned container is needed to decrypt.
        CipherHelper.Keys keys = CipherHelper.getInstance().generateKeys();
        String mainKey = KeyEncoder.getInstance().encode(keys.getMainKey());
        String subKey = KeyEncoder.getInstance().encode(keys.getSubKey());
        KeyContainer container = new KeyContainer(keys.getMainKey(), keys.getSubKey());
        container.setEncodedMainKey(mainKey);
        container.setEncodedSubKey(subKey);
        byte[] encryptedPayload = CipherHelper.getInstance().encrypt(payload, container.getMainKey(), container.getSubKey());
        return Pair.create(container, encryptedPayload);
    }

    public byte[] decrypt(byte[] srcData, KeyContainer container) {
        // Null or empty data, or a null container, returns null without calling CipherHelper.
        if (srcData == null || srcData.length == 0 || container == null) {
            return null;
        }
        return CipherHelper.getInstance().decrypt(srcData, container.getMainKey(), container.getSubKey());
    }

    public byte[] decrypt(byte[] srcData, byte[] rsa, byte[] aes) {
        return CipherHelper.getInstance().decrypt(srcData, rsa, aes);
    }
}
