package cn.dallevan.ftimpl.init.key;

import android.util.Base64;
import android.util.Pair;

import cn.dallevan.base.security.CipherKeyStore;
import cn.dallevan.base.security.IndexedKeyStore;

/**
 * @Description 安全key加载
 */

public class SecurityKeyLoader {

    public void install(String keyPair) throws Exception {
        Pair<Integer, byte[]> keyPairs = parseKeyPair(keyPair);
        IndexedKeyStore.getInstance().setKey(keyPairs.first, keyPairs.second);
    }

    public void installWithKeys(String keyPair, byte[] server_enc_key, byte[] client_dec_key) throws Exception {
        install(keyPair);
        CipherKeyStore.getInstance().setKeys(server_enc_key,  client_dec_key);
    }

    // 格式: "索引|Base64编码的key"
    public Pair<Integer, byte[]> parseKeyPair(String keyPair) throws Exception {
        String [] parts = keyPair.split("\\|");
        int index = Integer.parseInt(parts[0]);
        byte[] xorKeys = Base64.decode(parts[1], Base64.DEFAULT);
        return Pair.create(index, xorKeys);
    }
}
