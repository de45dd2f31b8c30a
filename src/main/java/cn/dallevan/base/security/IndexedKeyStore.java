package cn.dallevan.base.security;

/**
 * Store of the indexed key hidden in the pixels of dallevan/bg.png. The hidden keys are not
 * decoded: setKey takes nothing and throws.
 */
public class IndexedKeyStore {

    private static final IndexedKeyStore INSTANCE = new IndexedKeyStore();

    public static IndexedKeyStore getInstance() {
        return INSTANCE;
    }

    public void setKey(int index, byte[] key) {
        throw new UnsupportedOperationException("IndexedKeyStore decodes nothing: hidden keys are not decoded");
    }
}
