/*
 * Map-backed cache whose values are held only through soft references, so the garbage collector
 * may drop them under memory pressure. Each cleared value's wrapper is placed on mRefQueue. get,
 * put and remove each call prune first, which drains that queue and deletes the matching entries.
 */
package cn.dallevan.base.utils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MemCache<Key,Value> {

  private final HashMap<Key, CacheValue<Key,Value>> mCache = new HashMap<>();
  private final ReferenceQueue<Value> mRefQueue = new ReferenceQueue<>();

  @SuppressWarnings("unchecked")
  private void prune() {
    CacheValue<Key,Value> cacheValue = null;
    while(true){
      cacheValue = (CacheValue<Key, Value>) mRefQueue.poll();
      if(cacheValue == null){
        break;
      }
      else{
        Key key = cacheValue.key.get();
        // The identity check stops the collection of an older, replaced value from removing a
        // newer put under the same key.
        if(key != null && mCache.get(key) == cacheValue){
          mCache.remove(key);
        }
      }
    }
  }

  /**
   * The queue is drained first so that references from the discarded entries are not handled by a
   * later prune.
   */
  public void clear() {
    while ( mRefQueue.poll() != null) ;
    mCache.clear();
  }

  public Value get(Key key) {
    prune();

    Value ret = null;
    CacheValue<Key,Value> cacheValue = mCache.get(key);

    if (cacheValue != null) {
      ret = cacheValue.get();
      // A value can be cleared before its reference is enqueued, so the entry is dropped here as
      // well.
      if(ret == null){
        mCache.remove(key);
      }
    }

    return ret;
  }

  public void put(Key key, Value value) {
    prune();
    mCache.put(key, new CacheValue<>(key, value, mRefQueue));
  }

  public Value remove(Key key) {
    prune();

    Value ret = null;
    CacheValue<Key,Value> cacheValue = mCache.remove(key);

    if (cacheValue != null) {
      ret = cacheValue.get();
    }

    return ret;
  }

  /**
   * Does not prune, so the count can include entries whose values were already collected.
   */
  public int size() {
    return mCache.size();
  }

  private static class CacheValue<K,V> extends SoftReference<V>{
    private final WeakReference<K> key;

    public CacheValue(K key,
                      V value,
                      ReferenceQueue<? super V> refQueue) {
      super(value,refQueue);

      this.key = new WeakReference<>(key);
    }
  }
}
