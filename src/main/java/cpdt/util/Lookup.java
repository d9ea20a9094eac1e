package cpdt.util;

/**
 * Looks up the value held for a key; null where there is none.
 */
public interface Lookup<K, V> {
    V get(K key);
}
