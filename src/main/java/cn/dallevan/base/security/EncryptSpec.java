package cn.dallevan.base.security;

/**
 * Tells a response how its request's body was encoded, so it reads the reply the same way.
 */
public interface EncryptSpec {
    EncryptMode getMode();
}
